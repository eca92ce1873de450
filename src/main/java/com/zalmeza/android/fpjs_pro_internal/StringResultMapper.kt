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
                Signal.Success(resultKey, value)
            }
            DigestSource.Fetch.Unavailable -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.ServerError)
            }
            DigestSource.Fetch.Missing -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.Unknown)
            }
            DigestSource.Fetch.Denied -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.ClientError)
            }
            // Empty is reported as a failure with kind Unknown, not as a success.
            DigestSource.Fetch.Empty -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.Unknown)
            }
        }
    }
}
