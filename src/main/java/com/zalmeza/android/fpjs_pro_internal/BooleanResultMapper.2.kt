package com.zalmeza.android.fpjs_pro_internal

object `BooleanResultMapper` {
    private val fingerprint: String = ConstantsHolder.BooleanResultMapperKey.value()

    @JvmStatic
    fun map(result: Result<Boolean?, Throwable>): ApiResult<Boolean> {
        return when (result) {
            is Ok -> {
                val value = result.value
                // An Ok holding null still fails, since the success needs a non-null Boolean.
                if (value != null) {
                    Signal.Success(fingerprint, value)
                } else {
                    Signal.Failure(fingerprint, null, StatusCode.Failure.Unknown)
                }
            }
            is Err -> {
                val error = result.error
                // A restricted failure may also arrive wrapped as the cause
                Signal.Failure(
                    fingerprint,
                    null,
                    if (error !is RestrictedException && error.cause !is RestrictedException) {
                        StatusCode.Failure.Unknown
                    } else {
                        StatusCode.Failure.ClientError
                    }
                )
            }
        }
    }
}
