/*
 * Turns a token list into a map from label to text under a fixed name; any error becomes an
 * Unknown failure.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object HeadersResultMapper {
    private val name = StateSingletons.HolderAu.value

    fun toApiResult(outcome: Outcome<List<TextToken>, Throwable>): ApiResult<Map<String, String>> = when (outcome) {
        is Success -> Signal.Success(
            name,
            outcome.value.associate { token ->
                token.label to token.text
            },
        )

        is Err -> Signal.Failure(name, null, StatusCode.Failure.Unknown)
    }
}
