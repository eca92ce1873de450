package com.zalmeza.android.fpjs_pro_internal

/**
 * Formats a [Long]? value into an [ApiResult] wrapping its string form,
 * or a failure when the value is null.
 *
 * @property key Key used to identify the resulting success/failure
 */
public object LongFormatter {
    private val key: String = ConstantsHolder.ENTRIES.value

    @JvmStatic
    public fun format(value: Long?): ApiResult<String> {
        val send: ApiResult<String> = value?.let {
            Signal.Success(key, it.toString())
        } ?: Signal.Failure(key, value = null, status = StatusCode.Failure.Unknown)
        return send
    }
}
