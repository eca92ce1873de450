/*
 * Wraps Dispatcher.createCpuInfo as a no-argument function; each call delegates to that
 * dispatcher.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class CpuInfoCreator(private val dispatcher: Dispatcher) : () -> CpuInfo {
    override fun invoke(): CpuInfo {
        return createResult()
    }
    fun createResult():CpuInfo {
        return dispatcher.createCpuInfo()
    }
}
