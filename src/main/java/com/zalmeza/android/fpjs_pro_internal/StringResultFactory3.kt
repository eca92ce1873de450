/*
 * Wraps a string in an ApiResult under the textSignal name, where null and empty strings both
 * become an ErrorKind.Unknown failure.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StatusCode.Failure as ErrorKind

internal object StringResultFactory3
{
    private val counterName = ConstantsHolder.textSignal.value

    @JvmStatic
    fun of(string: String?): ApiResult<String> =
        if (!string.isNullOrEmpty())
            Signal.Success(counterName, string)
        else
            Signal.Failure(counterName, null, ErrorKind.Unknown)
}
