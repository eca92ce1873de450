package com.zalmeza.android.fpjs_pro_internal

object IntResultMapper {
    private val tag = StateSingletons.CycleStateHolder41.key()

    fun toResult(result: Result<DeviceInfoHolder, Throwable>): ApiResult<Int> = when (result) {
        is Ok -> {
            val count = result.value.count
            // A successful response without a count is reported as ServerError; only a failed call
            // yields NetworkError.
            if (count != null) {
                Signal.Success(tag, count)
            } else {
                Signal.Failure<Int>(tag, null, StatusCode.Failure.ServerError)
            }
        }

        is Err -> Signal.Failure<Int>(tag, null, StatusCode.Failure.ClientError)
    }
}
