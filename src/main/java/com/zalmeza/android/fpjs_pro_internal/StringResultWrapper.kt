package com.zalmeza.android.fpjs_pro_internal

object StringResultWrapper {
    private val pending: String = ConstantsHolder.StringResultWrapperKey.value()

    @JvmStatic
    fun wrap(value: String?): ApiResult<String> {
        // Same rule as StringResultFactory: null or empty gives a Generic failure.
        if (value != null && value.isNotEmpty()) {
            return ApiResult.Success(pending, value)
        }
        return ApiResult.Failure(pending, null, Status.Error.Generic)
    }
}
