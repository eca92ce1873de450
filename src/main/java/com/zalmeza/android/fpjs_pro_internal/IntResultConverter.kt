/*
 * Maps Int results to Signals under two fixed keys. toIntegerResult takes an Outcome and
 * fingerprint takes an Ok/Err Result. On success either one passes the Int through unchanged.
 */
package com.zalmeza.android.fpjs_pro_internal

object IntResultConverter {
    private val name = ConstantsHolder.IntValueKey.value

    @JvmStatic
    fun toIntegerResult(result: Outcome<Int, Throwable>) =
        when (result) {
            is Success -> Signal.Success(
                name,
                result.value
            )
            is Failure -> {
                // The error is read but never consulted, so every failure, whatever its type, gets
                // Unknown status and a null value.
                val error = result.error
                Signal.Failure(
                    name, null, status = StatusCode.Failure.Unknown,
                )
            }
        }

    private val fingerprint: String = ConstantsHolder.IntResultConverterKey.value

    @JvmStatic
    fun fingerprint(result: Result<Int, Throwable>): ApiResult<Int> {
        return when (result) {
            is Ok -> Signal.Success(fingerprint, result.value)
            is Err -> Signal.Failure(fingerprint, null, StatusCode.Failure.Unknown)
        }
    }
}
