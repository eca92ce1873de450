package com.zalmeza.android.fpjs_pro_internal

internal object StringResultMapper {
    private val tag = StateSingletons.LongValueState.signalName()
    /**
     * A null value becomes a Failure. Otherwise the value is rendered as a decimal string, e.g.
     * 42L becomes "42".
     */
    fun map(result: Long?): Signal<String> {
        return if (result == null) {
            Signal.Failure(tag, null, StatusCode.Failure.Unknown)
        } else {
            Signal.Success(tag, result.toString())
        }
    }
}
