package com.zalmeza.android.fpjs_pro_internal

object StringResultMapper {
    private val tag = StateSingletons.KeepScreenOnKey.key()

    /**
     * Every failure maps to NetworkError; the Throwable itself is dropped.
     */
    fun toResult(result: Result<String, Throwable>): ApiResult<String> = when (result) {
        is Ok -> Signal.Success(tag, result.value)
        is Err -> Signal.Failure(tag, null, StatusCode.Failure.ClientError)
    }
}
