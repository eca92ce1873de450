package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ResultError.ErrorKind

internal object StringResultFactory3
{
    private val counterName = ConstantsHolder.textSignal.key()

    // Both null and an empty string become an error with ErrorKind.Unknown.
    @JvmStatic
    fun of(string: String?): ApiResult<String> =
        if (!string.isNullOrEmpty())
            ApiResult.Success(counterName, string)
        else
            ApiResult.Error(counterName, null, ErrorKind.Unknown)
}
