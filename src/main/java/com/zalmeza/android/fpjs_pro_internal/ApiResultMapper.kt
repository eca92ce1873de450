package com.zalmeza.android.fpjs_pro_internal

object ApiResultMapper {
    private val tag = ApiEndpoint.Counters.label()

    @JvmStatic
    fun toApiResult(p: Outcome<String, Throwable>): ApiResult<String> = when (p) {
        is Success -> ApiResult.Success(tag, p.value)
        is Failure -> ApiResult.Failure(
            tag, null,
            if (p.error !is NetworkError && p.error.cause !is NetworkError) ErrorKind.Code.Unknown
            else ErrorKind.Code.ServerError,
        )
    }
}
