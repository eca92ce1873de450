package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StateSingletons.LongValueKey

object LongToStringResultFactory {
    private val tag = LongValueKey.value()

    /**
     * A null value becomes a Failure with code Unknown; otherwise the decimal text, so 42 gives
     * "42".
     */
    @JvmStatic
    fun toResult(value: Long?): ApiResult<String> =
        if (value == null) {
            ApiResult.Failure(
                tag,
                null,
                ErrorKind.Code.Unknown
            )
        } else {
            ApiResult.Success(
                tag,
                value.toString()
            )
        }
}
