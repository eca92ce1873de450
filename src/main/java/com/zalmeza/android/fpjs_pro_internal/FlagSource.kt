package com.zalmeza.android.fpjs_pro_internal

import java.util.function.Supplier

/**
 * The two reads that FlagSourceCheck runs on API 35 and up: the granted check, and the flag itself
 * (null when it can't be read).
 */
internal class FlagSource(
    private val granted: Supplier<Boolean>,
    private val flag: Supplier<Boolean?>,
) {
    sealed class Reason {
        object Unsupported : Reason()
        object Denied : Reason()
        object Unknown : Reason()
    }

    companion object {
        @JvmStatic
        fun checkGranted(owner: FlagSource): Supplier<Boolean> = owner.granted

        @JvmStatic
        fun fetchFlag(owner: FlagSource): Supplier<Boolean?> = owner.flag
    }
}
