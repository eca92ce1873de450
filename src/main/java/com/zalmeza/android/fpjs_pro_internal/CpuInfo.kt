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
    }
}
