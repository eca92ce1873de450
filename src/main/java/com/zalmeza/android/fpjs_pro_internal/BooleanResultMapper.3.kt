package com.zalmeza.android.fpjs_pro_internal

internal object BooleanResultMapper {
    private val tag = StateSingletons.BooleanValueState.signalName()
    fun map(result: Result2<Boolean, Throwable>): Signal<Boolean> = when (result) {
        is Ok -> Signal.Success(tag, result.value)
        is Err -> {
            // Only the exception and its direct cause are checked. A TelephonyUnavailableException
            // nested deeper reports Generic.
            val isTelephonyUnavailable = result.value.let {
                it is TelephonyUnavailableException || it.cause is TelephonyUnavailableException
            }
            Signal.Failure(tag, null, if (isTelephonyUnavailable) StatusCode.Failure.Cancelled else StatusCode.Failure.Unknown)
        }
    }
}
