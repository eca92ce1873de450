package com.zalmeza.android.fpjs_pro_internal

internal object StringResultFactory2 {

    private val seedValue = StateSingletons.HolderV.value()

    @JvmStatic
    fun fromId(id: Long?): ApiResult<String> {
        // A null id gives a Failure of kind Unknown, never a string.
        if (id != null) {
            return ApiResult.Success(seedValue, id.toString())
        } else {
            return ApiResult.Failure(seedValue, null, ErrorKind.Unknown)
        }
    }
}
