package com.ixrevan.sns.internal.log

import android.util.Log

/**
 * The SDK's log, written to Android's log under the caller's tag.
 */
internal object SdkLogger {

    fun e(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
