/*
 * Converts a Result2 holding a string into an ApiResult under one fixed label. Ok becomes Success
 * carrying the value, and Err becomes Failure with no value.
 */
package com.zalmeza.android.fpjs_pro_internal

object ErrorResultFactory {

    private val fallbackLabel: String = StateSingletons.LabelSlot.value

    fun mapResult(p: Result2<String, Throwable>): ApiResult<String> {
        return if (p is Ok) {
            val value = p.value
            Signal.Success(fallbackLabel, value)
        } else if (p is Err) {
            val error = p.error
            // Only the error itself and its immediate cause are checked for
            // TelephonyUnavailableException, which maps to ServerError; anything else maps to
            // ClientError.
            val code =
                if (error is TelephonyUnavailableException || error.cause is TelephonyUnavailableException) {
                    StatusCode.Failure.ServerError
                } else {
                    StatusCode.Failure.ClientError
                }
            Signal.Failure(fallbackLabel, null, code)
        } else {
            throw NoWhenBranchMatchedException()
        }
    }
}
