/*
 * Maps an IntegerDispatcher Outcome to a named Signal: a success reports its fdPeercredUid0Count,
 * and an error becomes a Failure whose status mapError picks from the throwable's type.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object DispatchResultMapper {
    private val tag: String = EncodedString.DispatchResultName.value()

    fun toDispatchResult(outcome: Outcome<IntegerDispatcher, Throwable>) =
        when (outcome) {
            is Success -> {
                val result = outcome.value
                Signal.Success(
                    name = tag,
                    value = result.fdPeercredUid0Count
                )
            }

            is Err -> {
                val throwable = outcome.value
                Signal.Failure(
                    name = tag,
                    value = null,
                    status = mapError(throwable)
                )
            }
        }

    /**
     * Looks only at the throwable and its direct cause, never deeper in the chain; the
     * NetworkError2 test runs first, so a TimeoutError wrapping a NetworkError2 yields
     * ServerError, and anything else falls to Unknown.
     */
    private fun mapError(e: Throwable): StatusCode.Failure {
        val cause = e.cause

        return when {
            e is NetworkError2
                    || cause is NetworkError2 ->
                StatusCode.Failure.ServerError

            e is TimeoutError
                    || cause is TimeoutError ->
                StatusCode.Failure.ClientError

            else ->
                StatusCode.Failure.Unknown
        }
    }
}
