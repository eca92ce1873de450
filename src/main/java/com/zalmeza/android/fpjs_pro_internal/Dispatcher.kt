package com.zalmeza.android.fpjs_pro_internal

import java.io.File

/**
 * Source of CpuInfoCreator: reads /proc/cpuinfo into a CpuInfo. Blocks are separated by blank
 * lines; a block with a "processor" entry is one processor's list, the other entries are common.
 */
internal class Dispatcher(private val cpuInfoFile: File = File("/proc/cpuinfo")) {

    fun createCpuInfo(): CpuInfo {
        val common = mutableListOf<Pair<String, String>>()
        val perProcessor = mutableListOf<List<Pair<String, String>>>()
        var block = mutableListOf<Pair<String, String>>()
        fun endBlock() {
            if (block.any { it.first.lowercase() == "processor" }) perProcessor.add(block) else common.addAll(block)
            block = mutableListOf()
        }
        cpuInfoFile.forEachLine { line ->
            val separator = line.indexOf(':')
            when {
                line.isBlank() -> endBlock()
                separator >= 0 -> block.add(line.substring(0, separator).trim() to line.substring(separator + 1).trim())
            }
        }
        endBlock()
        return CpuInfo(common, perProcessor)
    }
}
