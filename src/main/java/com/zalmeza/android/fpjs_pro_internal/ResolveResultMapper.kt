/*
 * Maps a raw-value result to an ApiResult<Int>: Ok values are converted through RawValues.toInt,
 * and any Err becomes an Unknown failure.
 */
package com.zalmeza.android.fpjs_pro_internal

 internal object `ResolveResultMapper` {
    private val fingerprint: String = ConstantsHolder.ResolveResultMapperKey.value

    @JvmStatic
    fun fingerprint(result: Result<RawValue, Throwable>): ApiResult<Int> {
        return when (result) {
            is Ok -> Signal.Success(fingerprint, RawValues.toInt(result.value))
            is Err -> Signal.Failure(fingerprint, null, StatusCode.Failure.Unknown)
        }
    }
}
