package com.zalmeza.android.fpjs_pro_internal

object IntResultConverter {
    private val name = ConstantsHolder.IntValueKey.provide()

    @JvmStatic
    fun toIntegerResult(result: Outcome<Int, Throwable>) =
        when (result) {
            is Success -> Signal.Success(
                name,
                result.value
            )
            is Failure -> {
                val error = result.error
                // Every failure becomes Unknown with a null payload, whatever the error type.
                Signal.Failure(
                    name, null, apiErrorKind = StatusCode.Failure.Unknown,
                )
            }
        }
}
