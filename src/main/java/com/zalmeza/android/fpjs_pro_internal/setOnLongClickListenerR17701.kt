package com.zalmeza.android.fpjs_pro_internal

object setOnLongClickListenerR17701 {

    private val vD14832N6715 = W29288.getLeftK29400.setPivotYN16904()

    @JvmStatic
    fun component5(result: Outcome<String, Throwable>): Signal<String> = when (result) {
        is Success -> Signal.Success(vD14832N6715, result.value)
        is Err -> {
            Signal.Failure(
                vD14832N6715,
                null,
                StatusCode.Failure.Cancelled
            )
        }
    }
}
