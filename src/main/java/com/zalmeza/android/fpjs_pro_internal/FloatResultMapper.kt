/*
 * Wraps a Float outcome as a Signal under one fixed key. Every failure becomes ClientError with a
 * null value, whatever the Throwable is.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object FloatResultMapper {

    private val floatKey = StateSingletons.FloatKeyHolder.value

    @JvmStatic
    fun mapFloat(
        result: Outcome<Float, Throwable>,
    ): Signal<Float> {
        // Both nextTick calls run before either branch is chosen.
        nextTick()
        nextTick()
        return when (result) {
            is OutcomeSuccess -> Signal.Success(
                floatKey,
                result.value,
            )

            is OutcomeFailure -> Signal.Failure(
                floatKey,
                null,
                StatusCode.Failure.ClientError,
            )
        }
    }
}
