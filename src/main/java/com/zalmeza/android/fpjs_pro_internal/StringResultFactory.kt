/*
 * Turns an optional string into an ApiResult: a non-empty value becomes Success, and null or empty
 * input becomes Failure with no value.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object StringResultFactory {

    private val label: String =
        StateSingletons.HolderS.value

    fun createStringResult(value: String?): ApiResult<String> {
        if (value.isNullOrEmpty()) {
            return Signal.Failure(label, null, StatusCode.Failure.ClientError)
        }
        return Signal.Success(label, value)
    }

    private val toStringResource: String = ConstantsHolder.StringResultFactoryKey.value

    @JvmStatic
    fun create(value: String?): ApiResult<String> {
        if (!value.isNullOrEmpty()) {
            return Signal.Success(toStringResource, value)
        }
        return Signal.Failure(toStringResource, null, StatusCode.Failure.Unknown)
    }
}
