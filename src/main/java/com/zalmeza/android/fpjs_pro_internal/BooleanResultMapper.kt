package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.CheckErrors.ProcessIdProvider

internal object BooleanResultMapper {

    private val label = StateSingletons.Slot11.key()

    @JvmStatic
    fun mapBoolean(
        p: Outcome<Boolean, ProcessIdProvider>,
    ): Signal<Boolean> = when (p) {
        is OutcomeSuccess -> Signal.Success(
            label,
            p.value,
        )

        is OutcomeFailure -> {
            // This when is exhaustive, so a new ProcessIdProvider constant stops compilation until
            // it is mapped. Failed signals always carry null.
            val reason = when (p.value) {
                ProcessIdProvider.Unresolved -> StatusCode.Failure.ServerError
                ProcessIdProvider.Resolved -> StatusCode.Failure.ClientError
            }

            Signal.Failure(
                label,
                null,
                reason,
            )
        }
    }
}
