/*
 * Wraps an Int Outcome as a Signal under one fixed name; the success value passes through
 * unchanged and every error becomes an Unknown failure.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IntegerResultMapper3 {
    private val TAG: String = EncodedString.IntegerResultName.value()

    fun toApiResult(outcome: Outcome<Int, Throwable>): ApiResult<Int> =
        when (outcome) {
            is Success -> Signal.Success(name = TAG, value = outcome.value)

            is Err -> Signal.Failure(
                name = TAG,
                value = null,
                status = StatusCode.Failure.Unknown
            )
        }
}
