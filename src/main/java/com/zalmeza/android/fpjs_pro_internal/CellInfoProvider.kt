package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.telephony.CellInfo

/**
 * CellInfoCollector's source: the context and the native reader that lists the cells.
 */
internal class CellInfoProvider(
    private val context: Context,
    private val telephonyReader: TelephonyInfoReader,
) {
    companion object {
        @JvmStatic
        fun context(provider: CellInfoProvider): Context = provider.context

        @JvmStatic
        fun telephonyReader(provider: CellInfoProvider): TelephonyInfoReader = provider.telephonyReader

        /**
         * Maps the CellInfo in args[1] (args[0] is the provider) to CellInfoData; the other
         * arguments are the callers' keys and noise values.
         */
        @JvmStatic
        fun dispatch(secondId: Int, key: Int, keyComplement: Int, noise: Int, args: Array<Any?>, firstId: Int, thirdId: Int): Any =
            CellInfoData.of(args[1] as CellInfo)
    }
}
