/*
 * Wraps an Int outcome as a Signal under one fixed key. Every failure becomes ClientError with a
 * null value, and the Throwable is dropped.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IntegerResultMapper {

    private val cycleKey = ConstantsHolder.CycleStateHolder18.value

    @JvmStatic
    fun mapIntOutcome(p: Outcome<Int, Throwable>,
    ): Signal<Int> = when (p) {
        is OutcomeSuccess -> Signal.Success(
            cycleKey,
            p.value,
        )

        is OutcomeFailure -> Signal.Failure(
            cycleKey,
            null,
            StatusCode.Failure.ClientError,
        )
    }
}
