package com.zalmeza.android.fpjs_pro_internal

object IntResultConverter {
    private val fingerprint: String = ConstantsHolder.IntResultConverterKey.value()

    @JvmStatic
    fun fingerprint(result: Result<Int, Throwable>): ApiResult<Int> {
        // Every error maps to Generic; the Ok value, including zero, passes unchanged.
        return when (result) {
            is Ok -> Signal.Success(fingerprint, result.value)
            is Err -> Signal.Failure(fingerprint, null, StatusCode.Failure.Unknown)
        }
    }
}
