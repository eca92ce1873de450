/*
 * Converts an integer result into a Signal under one fixed tag name: Ok becomes a success carrying
 * the integer, and any Err becomes a failure with no value.
 */
package com.zalmeza.android.fpjs_pro_internal

object CountMapper {

    private val tagName = ConstantsHolder.CounterInHolder.value

    @JvmStatic
    fun map(result: Result2<Int, Throwable>): Signal<Int> {
        // Every Err maps to status Unknown, and the Throwable itself is dropped.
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
