/*
 * Converts a nullable Boolean outcome into an ApiResult tagged with a fixed name. A non-null
 * success passes through unchanged, and a success holding null becomes an Unknown failure.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object BooleanResultMapper4 {
    private val TAG = ConstantsHolder.CycleStateHolder37.value

    fun toBooleanResult(outcome: Outcome<Boolean?, Throwable>): ApiResult<Boolean> = when (outcome) {
        is Success -> {
            val value = outcome.value
            if (value == null) {
                Signal.Failure(TAG, null, StatusCode.Failure.Unknown)
            } else {
                Signal.Success(TAG, value)
            }
        }

        is Err -> {
            val error = outcome.error
            // A NetworkError2 maps to ServerError whether it is the error itself or its immediate
            // cause; any other error, including one wrapped more deeply, maps to Unknown.
            val kind = if (error is NetworkError2) StatusCode.Failure.ServerError else {
                val cause = error.cause
                if (cause is NetworkError2) StatusCode.Failure.ServerError else StatusCode.Failure.Unknown
            }
            Signal.Failure(TAG, null, kind)
        }
    }
}
