/*
 * Keeps a filtered copy of a CpuInfo. Global entries drop the key "processor". Per-core lists come
 * from CpuInfo.dispatch on the source, and each drops "bogomips" and "cpu mhz".
 */
package com.zalmeza.android.fpjs_pro_internal

internal class CpuInfoProvider(source: CpuInfo): Provider<CpuInfo>() {

    companion object {
        private val processorKeys = setOf("processor")
        private val perCoreExcludedKeys = setOf("bogomips","cpu mhz")
    }

    /**
     * Built once at construction; value returns this same instance every time.
     */
    private val source = source.run {
        // Keys are lowercased before an exact match, so "Processor" is removed while "model name"
        // is kept.
        val globalValues = commonInfo.filter { (key, _) -> !processorKeys.contains(key.lowercase()) }
        val seed1 = HexUtils.currentUptime()
        val seed2 = HexUtils.currentUptime()
        // Per-core entries, resolved through the dispatcher
        val perCoreValues = (CpuInfo.dispatch(
            HexUtils.currentUptime(), 448044336,
            HexUtils.currentUptime(), arrayOf<Any?>(this), -448044335,
            seed1, seed2
        ) as List<List<Pair<String, String>>>)
        .map {
            // For example "CPU MHz" lowercases to "cpu mhz" and is dropped from every core's list.
            it.filter { (key, _) -> !perCoreExcludedKeys.contains(key.lowercase()) }
        }
        CpuInfo(globalValues, perCoreValues)
    }

    override val value: CpuInfo get() {
        return source
    }
}
