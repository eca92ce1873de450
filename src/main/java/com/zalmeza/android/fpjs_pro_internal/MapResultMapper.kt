package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StatusCode.Failure as ErrorKind

internal object MapResultMapper
{
    private val counterName = ConstantsHolder.mapSignal.value

    @JvmStatic
    fun Outcome<Map<String, Array<Long>>, Throwable>.map(): ApiResult<Map<String, Array<Long>>> =
        when (this)
        {
            is Success -> Signal.Success(counterName, value)
            is Failure ->
            {
                // As in StringResultMapper2, only a NetworkError2 thrown directly or as the
                // immediate cause yields ErrorKind.ServerError; anything else is Unknown.
                if (error is NetworkError2 || error.cause is NetworkError2)
                    Signal.Failure(counterName, null, ErrorKind.ServerError)
                else
                    Signal.Failure(counterName, null, ErrorKind.Unknown)
            }
        }
}
