/*
 * Contract for requesting a fingerprint with an ApiRequest, a nullable Integer timeout and two
 * no-argument callbacks. It returns an Outcome of FingerprintResponse or Error.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.FingerprintResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface FingerprintCallbacks {
    Outcome<FingerprintResponse, com.lanmelix.android.Error> requestFingerprint(ApiRequest request, Integer timeoutSeconds, Function0<Unit> onSuccess, Function0<Unit> onError);
}
