/*
 * Converts a Result2 into a Signal under one shared name from ConstantsHolder: Ok becomes Success
 * carrying the int, and Err becomes Failure with a null value.
 */
package com.zalmeza.android.fpjs_pro_internal

object ResultFactory {
    private val signalName = ConstantsHolder.CycleStateHolder22.value

    @JvmStatic
    fun toResult(p: Result2<Int, Throwable>): Signal<Int> {
        return when (p) {
            is Ok -> {
                val value: Int = p.value
                Signal.Success(
                    name = signalName,
                    value = value,
                )
            }

            is Err -> {
                val error: Throwable = p.value
                // Every Err maps to the same Unknown status, whatever the throwable is.
                Signal.Failure(
                    name = signalName,
                    value = null,
                    status = StatusCode.Failure.Unknown,
                )
            }
        }
    }
}
