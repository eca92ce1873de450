/*
 * Converts an Int Outcome into an ApiResult under the counterOut name, passing success values
 * through Number.toInt() and reporting every failure as ErrorKind.Unknown, whatever the throwable.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StatusCode.Failure as ErrorKind

internal object IntegerResultMapper2
{
    private val counterName = ConstantsHolder.counterOut.value

    @JvmStatic
    fun Outcome<Int, Throwable>.map(): ApiResult<Int> =
        when (this)
        {
            is Success -> Signal.Success(counterName, (value as Number).toInt())
            is Failure -> Signal.Failure(counterName, null, ErrorKind.Unknown)
        }
}
