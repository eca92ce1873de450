package com.zalmeza.android.fpjs_pro_internal

internal object StringResultMapper {

    private val resultKey: String = StateSingletons.StringResultKey.value

    /**
     * Only Digest succeeds; each other case maps to its own error kind. The when has no else, so a
     * new Fetch case must be handled here before this compiles.
     */
    fun toResponse(fetch: DigestSource.Fetch): ApiResult<String> {
        return when (fetch) {
            is DigestSource.Fetch.Digest -> {
                val value = fetch.value
                ApiResult.Success(resultKey, value)
            }
            DigestSource.Fetch.Unavailable -> {
                ApiResult.Failure(resultKey, null, FailureReasons.ErrorKind.ServerError)
            }
            DigestSource.Fetch.Missing -> {
                ApiResult.Failure(resultKey, null, FailureReasons.ErrorKind.Other)
            }
            DigestSource.Fetch.Denied -> {
                ApiResult.Failure(resultKey, null, FailureReasons.ErrorKind.Denied)
            }
            // Empty is reported as a failure with kind Unknown, not as a success.
            DigestSource.Fetch.Empty -> {
                ApiResult.Failure(resultKey, null, FailureReasons.ErrorKind.Unknown)
            }
        }
    }
}
