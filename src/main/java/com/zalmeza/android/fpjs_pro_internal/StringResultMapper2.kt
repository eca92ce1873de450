package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StatusCode.Failure as ErrorKind

internal object StringResultMapper2
{
    private val counterName = ConstantsHolder.counterIn.value

    @JvmStatic
    fun Outcome<String, Throwable>.map(): ApiResult<String> =
        when (this)
        {
            is Success -> Signal.Success(counterName, value)
            is Failure ->
            {
                // NetworkError2 counts as a network error (ServerError, as in IntResultMapper and
                // BooleanResultMapper4) when thrown directly or as the immediate cause; more deeply
                // wrapped ones become Unknown.
                if (error is NetworkError2 || error.cause is NetworkError2)
                    Signal.Failure(counterName, null, ErrorKind.ServerError)
                else
                    Signal.Failure(counterName, null, ErrorKind.Unknown)
            }
        }
}
