/*
 * Turns an Outcome of Int into a Signal named by ConstantsHolder.SignalName.value. Ok becomes
 * Success with the value, and Err becomes Failure with a StatusCode chosen from the error's type.
 */
package com.zalmeza.android.fpjs_pro_internal

object ResultConverter {

    private val message = ConstantsHolder.SignalName.value

    @JvmStatic
    fun convert(result: Outcome<Int, Throwable>): Signal<Int> = when (result) {
        is Err -> {
            // Only the error and its direct cause are checked, so an exception nested deeper is
            // not seen.
            val card = result.error as? CodedException ?: result.error.cause as? CodedException
            val exception = result.error as? ComputedException ?: result.error.cause as? ComputedException

            // NetworkError2 is checked first, so it yields ServerError even if a CodedException or
            // ComputedException is also present.
            val error = if (result.error is NetworkError2 || result.error.cause is NetworkError2) {
                StatusCode.Failure.ServerError
            } else when {
                card != null -> StatusCode.Failure.ClientError
                exception != null -> StatusCode.Failure.Cancelled
                else -> StatusCode.Failure.Unknown
            }

            Signal.Failure(message, null, error)
        }

        is Ok -> Signal.Success(message, result.value)
    }

}
