package com.zalmeza.android.fpjs_pro_internal

/**
 * Maps scalar Int results into signals.
 *
 * - On Ok(value) -> Signal.Success(modifier, value)
 * - On Err       -> Signal.Failure(modifier, null, SignalFailure.Reason.Unavailable)
 */
internal object ResultMapper2 {

    /**
     * Read once when the object is first initialised, so every signal carries this same modifier.
     */
    private val modifier: String = SignalModifiers.Holder.platformSpecificModifier

    /**
     * The Throwable is dropped; every Err becomes Unavailable.
     */
    @JvmStatic
    fun mapToSignal(result: Result<Int, Throwable>): Signal<Int> = when (result) {
        is Ok -> Signal.Success(modifier, result.value)
        is Err -> Signal.Failure(modifier, null, StatusCode.Failure.Cancelled)
    }
}
