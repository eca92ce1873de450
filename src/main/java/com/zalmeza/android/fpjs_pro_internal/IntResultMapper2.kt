/*
 * Converts an Int Result2 into a Signal. Ok passes its value through, and any Err becomes
 * Cancelled, dropping the throwable.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IntResultMapper2 {

    private val tag: String = ConstantsHolder.CycleStateHolder13.value

    fun toIntResult(p: Result2<Int, Throwable>): Signal<Int> {
        return when (p) {
            is Ok -> Signal.Success(tag, p.value)
            is Err -> Signal.Failure(tag, null, StatusCode.Failure.Cancelled)
        }
    }
}
