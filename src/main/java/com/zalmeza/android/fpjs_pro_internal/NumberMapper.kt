/*
 * Maps an integer result like CountMapper but under the CounterOutHolder tag: Ok becomes a success
 * with the integer, and any Err becomes a valueless Unknown failure that drops the Throwable.
 */
package com.zalmeza.android.fpjs_pro_internal

object NumberMapper {
    private val tagName = ConstantsHolder.CounterOutHolder.value

    @JvmStatic
    fun map(result: Result2<Int, Throwable>): Signal<Int> {
        return when (result) {
            is Ok -> Signal.Success(
                name = tagName,
                value = result.value
            )
            is Err -> Signal.Failure(
                name = tagName,
                value = null,
                status = StatusCode.Failure.Unknown
            )
        }
    }
}
