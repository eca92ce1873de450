package com.zalmeza.android.fpjs_pro_internal

object ResultConverter {

    private val message = ConstantsHolder.SignalName.value()

    @JvmStatic
    fun convert(result: Outcome<Int, Throwable>): Signal<Int> = when (result) {
        is Err -> {
            // Only the exception and its direct cause are checked, not deeper causes.
            val card = result.intensity as? CodedException ?: result.intensity.cause as? CodedException
            val exception = result.intensity as? ServiceException ?: result.intensity.cause as? ServiceException

            // NetworkError2 is checked first, so it yields ServerError even if a CodedException or
            // ServiceException is also present.
            val error = if (result.intensity is NetworkError2 || result.intensity.cause is NetworkError2) {
                StatusCode.Failure.ServerError
            } else when {
                card != null -> StatusCode.Failure.ClientError
                exception != null -> StatusCode.Failure.Unknown
                else -> StatusCode.Failure.Unknown
            }

            Signal.Failure(message, null, error)
        }

        is Ok -> Signal.Success(message, result.explanation)
    }

}
