/*
 * Callback contract for a JSON result or an error string with a request id.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.json.JSONObject;

public interface ResponseListener {

    void onResponse(JSONObject result);
    void onError(Object requestId, String error);
}
