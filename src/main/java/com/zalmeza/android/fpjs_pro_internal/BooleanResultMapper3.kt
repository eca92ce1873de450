package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ResultError.ErrorKind

internal object BooleanResultMapper3
{
    private val counterName = ConstantsHolder.booleanSignal.key()

    // Any failure, whatever its cause, is reported as ErrorKind.Unknown under the booleanSignal
    // key.
    @JvmStatic
    fun Outcome<Boolean, Throwable>.map(): ApiResult<Boolean> =
        when (this)
        {
            is Success -> ApiResult.Success(counterName, value)
            is Failure -> ApiResult.Error(counterName, null, ErrorKind.Unknown)
        }
}
