/*
 * Turns a nullable Long into an ApiResult<String> tagged with LongValueKey.value, with decimal
 * text on success.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StateSingletons.LongValueKey

object LongToStringResultFactory {
    private val tag = LongValueKey.value

    @JvmStatic
    fun toResult(value: Long?): ApiResult<String> =
        if (value == null) {
            // Null is the only failure case, reported as StatusCode.Failure.Unknown.
            Signal.Failure(
                tag,
                null,
                StatusCode.Failure.Unknown
            )
        } else {
            Signal.Success(
                tag,
                value.toString()
            )
        }
}
