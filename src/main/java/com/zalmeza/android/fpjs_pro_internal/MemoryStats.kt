/*
 * Reports total RAM and root storage size in bytes, each falling back to 0 when its read fails.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.os.StatFs

class MemoryStats(
    private val activityManager: ActivityManager?,
    private val rootStatFs: StatFs?,
    private val dataStatFs: StatFs?
) : TimeRangeProvider {


    override fun getTotalMemory(): Long =
        Outcome.runCatching { memoryInfo.totalMem }.getOrDefault(0L)

    /**
     * A null rootStatFs throws at !!, and the result falls back to 0.
     */
    override fun getTotalStorage(): Long =
        Outcome.runCatching { rootStatFs!!.totalBytes }.getOrDefault(0L)

    /**
     * Filled once on first access; with a null activityManager the new MemoryInfo is kept
     * unfilled.
     */
    private val memoryInfo: ActivityManager.MemoryInfo by lazy {
        ActivityManager.MemoryInfo().also {
            activityManager?.getMemoryInfo(it)
        }
    }
}
