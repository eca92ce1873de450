/*
 * Converts a Boolean outcome into a Signal under one fixed label. Success passes the value
 * through, and failure carries null with a status code picked by Reason.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.NetworkInfoProvider.Reason

internal object BooleanOutcomeMapper {

    private val label = ConstantsHolder.Slot01.value

    @JvmStatic
    fun mapBooleanOutcome(
        p: Outcome<Boolean, Reason>,
    ): Signal<Boolean> = when (p) {
        is OutcomeSuccess -> Signal.Success(
            label,
            p.value,
        )

        is OutcomeFailure -> {
            // NoPermission maps to ServerError and UnexpectedError to ClientError. The when has no
            // else branch, so every Reason needs its own line.
            val reason = when (p.value) {
                Reason.NoPermission -> StatusCode.Failure.ServerError
                Reason.UnexpectedError -> StatusCode.Failure.ClientError
            }

            Signal.Failure(
                label,
                null,
                reason,
            )
        }
    }
}
