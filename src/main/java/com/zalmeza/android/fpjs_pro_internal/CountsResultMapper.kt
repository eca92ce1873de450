/*
 * Turns a counts result into a signal tagged with the HolderAw value and reports any error as an
 * unknown failure.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object CountsResultMapper {
    private val tag = StateSingletons.HolderAw.value
    fun map(result: Result2<Map<String, Int>, Unit>): Signal<Map<String, Int>> = when (result) {
        is Ok -> Signal.Success(tag, result.value)
        is Err -> Signal.Failure(tag, null, StatusCode.Failure.Unknown)
    }
}
