/*
 * Turns three kinds of result into Signal values, and each mapper stamps its own fixed label taken
 * from a holder object. mapBoolean handles ActiveNetworkReason outcomes, mapNullable handles a
 * Result whose success value may be null, and the Result2 overload of map looks for a telephony
 * exception. On every failure path the signal's value is null, and only the status code tells the
 * failures apart.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.NetworkInfoProvider.ActiveNetworkReason

internal object BooleanResultMapper {

    private val label = ConstantsHolder.Slot11.value

    @JvmStatic
    fun mapBoolean(
        p: Outcome<Boolean, ActiveNetworkReason>,
    ): Signal<Boolean> = when (p) {
        is OutcomeSuccess -> Signal.Success(
            label,
            p.value,
        )

        is OutcomeFailure -> {
            // This when is exhaustive, so a new ActiveNetworkReason constant stops compilation until
            // it is mapped. Failed signals always carry null.
            val reason = when (p.value) {
                ActiveNetworkReason.NoPermission -> StatusCode.Failure.ServerError
                ActiveNetworkReason.UnexpectedError -> StatusCode.Failure.ClientError
            }

            Signal.Failure(
                label,
                null,
                reason,
            )
        }
    }

    private val fingerprint: String = ConstantsHolder.BooleanResultMapperKey.value

    @JvmStatic
    @JvmName("mapNullable")
    fun map(result: Result<Boolean?, Throwable>): ApiResult<Boolean> {
        // An Ok holding null becomes a failure with Unknown, so a missing value is never reported
        // as false.
        return when (result) {
            is Ok -> {
                val value = result.value
                if (value != null) {
                    Signal.Success(fingerprint, value)
                } else {
                    Signal.Failure(fingerprint, null, StatusCode.Failure.Unknown)
                }
            }
            is Err -> {
                val error = result.error
                // A restricted failure may also arrive wrapped as the cause
                Signal.Failure(
                    fingerprint,
                    null,
                    if (error !is RestrictedException && error.cause !is RestrictedException) {
                        // For example, a RestrictedException, or an exception whose direct cause
                        // is one, yields ClientError. Any other Throwable yields Unknown.
                        StatusCode.Failure.Unknown
                    } else {
                        StatusCode.Failure.ClientError
                    }
                )
            }
        }
    }

    private val tag = StateSingletons.BooleanValueState.value
    /**
     * Reads the error through value, whereas the Result overload reads it through error.
     */
    fun map(result: Result2<Boolean, Throwable>): Signal<Boolean> = when (result) {
        is Ok -> Signal.Success(tag, result.value)
        is Err -> {
            // Only the exception and its direct cause are checked, so a
            // TelephonyUnavailableException nested two levels deep still maps to Unknown.
            val isTelephonyUnavailable = result.value.let {
                it is TelephonyUnavailableException || it.cause is TelephonyUnavailableException
            }
            // Telephony unavailability becomes Cancelled, and every other error becomes Unknown.
            Signal.Failure(tag, null, if (isTelephonyUnavailable) StatusCode.Failure.Cancelled else StatusCode.Failure.Unknown)
        }
    }
}
