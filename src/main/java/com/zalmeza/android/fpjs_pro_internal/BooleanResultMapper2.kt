/*
 * Converts a Boolean Result2 into a Signal. Ok passes its value through, and any Err becomes
 * Cancelled, dropping the throwable.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object BooleanResultMapper2 {

    private val tag: String = ConstantsHolder.CycleStateHolder21.value

    fun toSignal(p: Result2<Boolean, Throwable>): Signal<Boolean> {
        return when (p) {
            is Ok -> Signal.Success(tag, p.value)
            is Err -> Signal.Failure(tag, null, StatusCode.Failure.Cancelled)
        }
    }
}
