/*
 * Implements ResponseListener by logging errors to Logcat at error level and producing no output
 * for responses.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.util.Log
import org.json.JSONObject

internal class LogcatLogger : ResponseListener {

    override fun onResponse(json: JSONObject) {
        // The formatted output is not used.
        json.toString(2)
    }

    override fun onError(sender: Any, error: String) {
        // A multi-line message becomes several entries, and only the first carries the sender's
        // class name.
        for (line in (sender.javaClass.canonicalName + ": " + error).split("\n")) {
            Log.e("ZalmeZa", line)
        }
    }
}
