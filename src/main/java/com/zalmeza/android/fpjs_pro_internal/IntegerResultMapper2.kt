package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ResultError.ErrorKind

internal object IntegerResultMapper2
{
    private val counterName = ConstantsHolder.counterOut.key()

    // Every failure becomes ErrorKind.Unknown; unlike the String and Map mappers, no network check
    // is made.
    @JvmStatic
    fun Outcome<Int, Throwable>.map(): ApiResult<Int> =
        when (this)
        {
            is Success -> ApiResult.Success(counterName, (value as Number).toInt())
            is Failure -> ApiResult.Error(counterName, null, ErrorKind.Unknown)
        }
}
