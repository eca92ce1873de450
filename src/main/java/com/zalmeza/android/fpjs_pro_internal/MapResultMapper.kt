package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ResultError.ErrorKind

internal object MapResultMapper
{
    private val counterName = ConstantsHolder.mapSignal.key()

    @JvmStatic
    fun Outcome<Map<String, Array<Long>>, Throwable>.map(): ApiResult<Map<String, Array<Long>>> =
        when (this)
        {
            is Success -> ApiResult.Success(counterName, value)
            is Failure ->
            {
                // As in StringResultMapper2, only a NetworkError2 thrown directly or as the
                // immediate cause yields ErrorKind.Network; anything else is Unknown.
                if (error is NetworkError2 || error.cause is NetworkError2)
                    ApiResult.Error(counterName, null, ErrorKind.Network)
                else
                    ApiResult.Error(counterName, null, ErrorKind.Unknown)
            }
        }
}
