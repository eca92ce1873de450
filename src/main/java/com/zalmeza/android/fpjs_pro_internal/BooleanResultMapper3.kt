/*
 * Converts a Boolean Outcome into an ApiResult under the booleanSignal name, passing the value
 * through on success and reporting every failure as ErrorKind.Unknown, whatever the throwable.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StatusCode.Failure as ErrorKind

internal object BooleanResultMapper3
{
    private val counterName = ConstantsHolder.booleanSignal.value

    @JvmStatic
    fun Outcome<Boolean, Throwable>.map(): ApiResult<Boolean> =
        when (this)
        {
            is Success -> Signal.Success(counterName, value)
            is Failure -> Signal.Failure(counterName, null, ErrorKind.Unknown)
        }
}
