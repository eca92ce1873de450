package com.zalmeza.android.fpjs_pro_internal

internal object DispatchResultMapper {
    private val tag: String = EncodedString.DispatchResultName.value()

    fun toDispatchResult(outcome: Outcome<IntegerDispatcher, Throwable>) =
        when (outcome) {
            is Success -> {
                val result = outcome.value
                ApiResult.Success(
                    resultName = tag,
                    payload = result.dispatch()
                )
            }

            is Err -> {
                val throwable = outcome.value
                ApiResult.Failure(
                    resultName = tag,
                    error = null,
                    errorKind = mapError(throwable)
                )
            }
        }

    /**
     * Only the throwable and its direct cause are checked, not deeper causes. The network check
     * comes first, so a network error wrapping a timeout maps to ServerError.
     */
    private fun mapError(e: Throwable): ErrorKind.Kind {
        val cause = e.cause

        return when {
            e is NetworkError2
                    || cause is NetworkError2 ->
                ErrorKind.Kind.ServerError

            e is TimeoutError
                    || cause is TimeoutError ->
                ErrorKind.Kind.ClientError

            else ->
                ErrorKind.Kind.Unknown
        }
    }
}
