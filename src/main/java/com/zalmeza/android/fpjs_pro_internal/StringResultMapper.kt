/*
 * Maps several String-producing results into ApiResult<String>, and each function uses its own tag
 * key. Each success carries the string, and each failure carries a null value and a fixed status
 * code.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object StringResultMapper {

    private val resultKey: String = StateSingletons.StringResultKey.value

    /**
     * Only Digest succeeds; each other case maps to its own error kind. The when has no else, so a
     * new DigestOutcome case must be handled here before this compiles.
     */
    fun toResponse(fetch: ContentResolverDigestProbe.DigestOutcome): ApiResult<String> {
        return when (fetch) {
            is ContentResolverDigestProbe.DigestOutcome.Success -> {
                val value = fetch.digest
                Signal.Success(resultKey, value)
            }
            // These cases are matched by equality rather than by type, unlike the Success case
            // above.
            ContentResolverDigestProbe.DigestOutcome.Unsupported -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.ServerError)
            }
            ContentResolverDigestProbe.DigestOutcome.Unknown -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.Cancelled)
            }
            ContentResolverDigestProbe.DigestOutcome.Failure -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.ClientError)
            }
            ContentResolverDigestProbe.DigestOutcome.Empty -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.Unknown)
            }
        }
    }

    private val tag = StateSingletons.KeepScreenOnKey.value

    /**
     * Every error maps to ClientError; its type is not inspected.
     */
    fun toResult(result: Result<String, Throwable>): ApiResult<String> = when (result) {
        is Ok -> Signal.Success(tag, result.value)
        is Err -> Signal.Failure(tag, null, StatusCode.Failure.ClientError)
    }

    private val render: String = ConstantsHolder.StringResultMapperKey.value

    @JvmStatic
    fun render(state: Result<String, Throwable>): ApiResult<String> {
        return when (state) {
            is Ok -> {
                Signal.Success(render, state.value)
            }
            is Err -> {
                Signal.Failure(render, null, StatusCode.Failure.Unknown)
            }
        }
    }

    private val longValueTag = StateSingletons.LongValueState.value
    /**
     * Returns Signal rather than ApiResult. A present Long is formatted with toString, so 42L
     * becomes "42" and -7L becomes "-7".
     */
    fun map(result: Long?): Signal<String> {
        return if (result == null) {
            Signal.Failure(longValueTag, null, StatusCode.Failure.Unknown)
        } else {
            Signal.Success(longValueTag, result.toString())
        }
    }
}
