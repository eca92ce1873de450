/*
 * Turns an optional request time into a Signal: null gives a valueless Unknown failure, and any
 * other value gives a success with its decimal string, so 1500 becomes "1500".
 */
package com.zalmeza.android.fpjs_pro_internal

object LongMapper {

    private val tagName = StateSingletons.HolderAc.value

    @JvmStatic
    fun map(requestTime: Long?): Signal<String> {
        return when (requestTime) {
            null -> Signal.Failure(
                name = tagName,
                value = null,
                status = StatusCode.Failure.Unknown
            )
            else -> Signal.Success(
                name = tagName,
                value = requestTime.toString()
            )
        }
    }
}
