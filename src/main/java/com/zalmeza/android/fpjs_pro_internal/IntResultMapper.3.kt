package com.zalmeza.android.fpjs_pro_internal

object IntResultMapper {
    private val tag = ApiEndpoint.IntegerSignal.label()

    @JvmStatic
    fun toApiResult(p: Int?): ApiResult<Int> {
        // A null reading becomes an Unknown failure, never a Success.
        return if (p == null) {
            Signal.Failure(tag, null, StatusCode.Failure.Unknown)
        } else {
            Signal.Success(tag, p)
        }
    }
}
