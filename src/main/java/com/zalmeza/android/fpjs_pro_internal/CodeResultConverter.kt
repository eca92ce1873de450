/*
 * Turns an Outcome holding an IntegerDispatcher value into a Signal under one fixed tag. On
 * success it reports the Int that IntegerDispatcher.dispatch returns for that value. On failure it
 * reports a Failure whose status depends on the error's type.
 */
package com.zalmeza.android.fpjs_pro_internal

object CodeResultConverter {
    private val tag = ConstantsHolder.CodeValueKey.value

    @JvmStatic
    fun toCodeResult(result: Outcome<IntegerDispatcher, Throwable>) =
        when (result) {
            is Success -> {
                val value = result.value
                // Three seeds are drawn before the call and a fourth inside it. They are passed as
                // seed2, fresh, seed1, seed3, with the value as the only argument.
                val seed1 = StateCodes.nextRandomSeed()
                val seed2 = StateCodes.nextRandomSeed()
                val seed3 = StateCodes.nextRandomSeed()
                // Resolves the integer value through the dispatcher
                Signal.Success(
                    tag,
                    IntegerDispatcher.dispatch(
                        seed2, 1457716187, StateCodes.nextRandomSeed(), -1457716187,
                        seed1, seed3, arrayOf<Any?>(value)
                    ) as Int
                )
            }
            is Failure -> {
                val error = result.error
                Signal.Failure(
                    tag, null, status = error.toErrorKind(),
                )
            }
        }

    private fun Throwable.toErrorKind(): StatusCode.Failure {
        val cause = this.cause
        // Only the throwable and its direct cause are checked. NetworkError2 is tested first, so
        // if both types appear the result is ServerError. A wrapped TimeoutError alone gives
        // ClientError.
        return when {
            this is NetworkError2 || cause is NetworkError2 -> StatusCode.Failure.ServerError
            this is TimeoutError || cause is TimeoutError -> StatusCode.Failure.ClientError
            else -> StatusCode.Failure.Unknown
        }
    }
}
