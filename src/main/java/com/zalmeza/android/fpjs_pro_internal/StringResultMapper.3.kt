package com.zalmeza.android.fpjs_pro_internal

object `StringResultMapper` {
    private val render: String = ConstantsHolder.StringResultMapperKey.value()

    @JvmStatic
    fun render(state: Result<String, Throwable>): ApiResult<String> {
        return when (state) {
            is Ok -> {
                // Unlike StringResultWrapper, an empty string from Ok is still reported as
                // success.
                Signal.Success(render, state.value)
            }
            is Err -> {
                Signal.Failure(render, null, StatusCode.Failure.Unknown)
            }
        }
    }
}
