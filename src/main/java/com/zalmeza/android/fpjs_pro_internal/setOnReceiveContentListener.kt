/*
 * Wraps a nullable Long as a string Signal: a number becomes its decimal text, and null yields a
 * Cancelled failure.
 */
package com.zalmeza.android.fpjs_pro_internal

object setOnReceiveContentListener {

    private val signalName = W29288.jC6958.setPivotYN16904()

    @JvmStatic
    fun setPivotYN16904(value: Long?): Signal<String> {
        val number = value
            ?: return Signal.Failure(signalName, null, StatusCode.Failure.Cancelled)
        return Signal.Success(signalName, number.toString())
    }
}
