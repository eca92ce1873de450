/*
 * Converts a string Outcome into a Signal under a fixed name; any Err becomes a Cancelled failure
 * with a null value, and the error itself is dropped.
 */
package com.zalmeza.android.fpjs_pro_internal

object setOnLongClickListenerR17701 {

    private val signalName = W29288.getLeftK29400.setPivotYN16904()

    @JvmStatic
    fun component5(result: Outcome<String, Throwable>): Signal<String> = when (result) {
        is Success -> Signal.Success(signalName, result.value)
        is Err -> {
            Signal.Failure(
                signalName,
                null,
                StatusCode.Failure.Cancelled
            )
        }
    }
}
