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
                    ApiResult.Success(fingerprint, value)
                } else {
                    ApiResult.Failure(fingerprint, null, Status.Error.Generic)
                }
            }
            is Err -> {
                val error = result.error
                // A restricted failure may also arrive wrapped as the cause
                ApiResult.Failure(
                    fingerprint,
                    null,
                    if (error !is RestrictedException && error.cause !is RestrictedException) {
                        Status.Error.Generic
                    } else {
                        Status.Error.Restricted
                    }
                )
            }
        }
    }
}
