package com.zalmeza.android.fpjs_pro_internal

internal object IntResultMapper {

    private val resultKey: String = StateSingletons.ResultKeys.value

    /**
     * Success carries the integer; failures carry null and an error kind.
     */
    fun toResult(outcome: Outcome<Int, Throwable>): ApiResult<Int> {
        return when (outcome) {
            is Ok -> {
                val value = outcome.value
                Signal.Success(resultKey, value)
            }
            is Err -> {
                val error = outcome.error
                // The exception may come directly or wrapped as the cause of another one.
                val errorKind = if (error is TelephonyUnavailableException || error.cause is TelephonyUnavailableException) {
                    // Only one level of cause is checked; a more deeply wrapped
                    // TelephonyUnavailableException maps to Unknown.
                    StatusCode.Failure.ServerError
                } else {
                    StatusCode.Failure.Unknown
                }
                Signal.Failure(resultKey, null, errorKind)
            }
        }
    }

}
