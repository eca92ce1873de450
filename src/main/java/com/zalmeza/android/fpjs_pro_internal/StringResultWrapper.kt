/*
 * Wraps a nullable String as an ApiResult under a ConstantsHolder key.
 */
package com.zalmeza.android.fpjs_pro_internal

object StringResultWrapper {
    private val pending: String = ConstantsHolder.StringResultWrapperKey.value

    @JvmStatic
    fun wrap(value: String?): ApiResult<String> {
        // Null and empty strings both end as an Unknown failure.
        if (value != null && value.isNotEmpty()) {
            return Signal.Success(pending, value)
        }
        return Signal.Failure(pending, null, StatusCode.Failure.Unknown)
    }
}
