package com.zalmeza.android.fpjs_pro_internal

import kotlin.collections.emptyList

internal data class CpuInfo(
    val commonInfo: List<Pair<String, String>>,
    val perProcessorInfo: List<List<Pair<String, String>>>
){
    companion object {
        /**
         * Instance whose common and per-processor lists are both empty.
         */
        val EMPTY = CpuInfo(
            commonInfo = emptyList(),
            perProcessorInfo = emptyList()
        )

        /**
         * Returns the per-processor lists of the CpuInfo in args[0]; the other arguments are the
         * callers' keys and noise values.
         */
        @JvmStatic
        fun dispatch(seed: Int, key: Int, noise: Int, args: Array<Any?>, keyComplement: Int, firstSeed: Int, secondSeed: Int): Any =
            (args[0] as CpuInfo).perProcessorInfo
    }
}
