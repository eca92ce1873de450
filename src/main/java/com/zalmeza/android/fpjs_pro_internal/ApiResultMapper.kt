/*
 * Maps a string Outcome to an ApiResult under the Counters label; a failure counts as ServerError
 * when its error or direct cause is a NetworkError, else Unknown.
 */
package com.zalmeza.android.fpjs_pro_internal

object ApiResultMapper {
    private val tag = ApiEndpoint.Counters.label()

    @JvmStatic
    fun toApiResult(p: Outcome<String, Throwable>): ApiResult<String> = when (p) {
        is Success -> Signal.Success(tag, p.value)
        is Failure -> Signal.Failure(
            tag, null,
            if (p.error !is NetworkError && p.error.cause !is NetworkError) StatusCode.Failure.Unknown
            else StatusCode.Failure.ServerError,
        )
    }
}
