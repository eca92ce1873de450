/*
 * Converts an Outcome of DataState into a Signal under a fixed tag. A success carries the code
 * StateCodes.stateCode gives for that state. Any failure carries Unknown status and no value.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object StateCodeConverter {
    private val tag = StateSingletons.HolderAp.value

    @JvmStatic
    fun toStateCodeResult(result: Outcome<DataState, Throwable>) =
        when (result) {
            is Success -> Signal.Success(
                tag,
                StateCodes.stateCode(result.value)
            )
            is Failure -> {
                val error = result.error
                Signal.Failure(
                    tag, null, status = StatusCode.Failure.Unknown,
                )
            }
        }
}
