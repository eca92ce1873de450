package com.zalmeza.android.fpjs_pro_internal

internal object BooleanResultMapper4 {
    private val TAG = StateSingletons.CycleStateHolder37.stateName()

    fun toBooleanResult(outcome: Outcome<Boolean?, Throwable>): ApiResult<Boolean> = when (outcome) {
        is Outcome.Success -> {
            val value = outcome.value
            // A null value counts as a failure, not as false.
            if (value == null) {
                ApiResult.Failure(TAG, null, ErrorKind.Generic)
            } else {
                ApiResult.Success(TAG, value)
            }
        }

        is Outcome.Failure -> {
            val error = outcome.error
            // NetworkError2 maps to ServerError whether it is the error or its direct cause.
            // Deeper causes and anything else map to Generic.
            val kind = if (error is NetworkError2) ErrorKind.ServerError else {
                val cause = error.cause
                if (cause is NetworkError2) ErrorKind.ServerError else ErrorKind.Generic
            }
            ApiResult.Failure(TAG, null, kind)
        }
    }
}
