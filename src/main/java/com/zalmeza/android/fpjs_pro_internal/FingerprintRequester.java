/*
 * Contract for one request taking a limit, count, parameter map and label, answering with a
 * response-or-error Outcome.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.FingerprintResponse;

import java.util.Map;

public interface FingerprintRequester {
    Outcome<FingerprintResponse, com.lanmelix.android.Error> request(Long limit, Integer count,
            Map<String, ? extends Object> params, String label);
}
