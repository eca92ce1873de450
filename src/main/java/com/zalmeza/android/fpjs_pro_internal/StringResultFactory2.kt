/*
 * Turns an optional numeric id into a string result, and reports an Unknown failure when the id is
 * null.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object StringResultFactory2 {

    private val seedValue = StateSingletons.HolderV.value

    @JvmStatic
    fun fromId(id: Long?): ApiResult<String> {
        if (id != null) {
            return Signal.Success(seedValue, id.toString())
        } else {
            return Signal.Failure(seedValue, null, StatusCode.Failure.Unknown)
        }
    }
}
