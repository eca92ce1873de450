package com.zalmeza.android.fpjs_pro_internal

object IntResultMapper {
    private val tag = StateSingletons.CycleStateHolder41.key()

    fun toResult(result: Result<DeviceInfoHolder, Throwable>): ApiResult<Int> = when (result) {
        is Ok -> {
            val count = result.value.count
            // A successful response without a count is reported as ServerError; only a failed call
            // yields NetworkError.
            if (count != null) {
                ApiResult.Success(tag, count)
            } else {
                ApiResult.Error<Int>(tag, null, StatusCode.ServerError)
            }
        }

        is Err -> ApiResult.Error<Int>(tag, null, StatusCode.NetworkError)
    }
}
