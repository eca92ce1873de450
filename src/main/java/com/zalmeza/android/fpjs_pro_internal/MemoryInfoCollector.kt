/*
 * Gathers memory and storage figures into a map keyed by StateSingletons key values, and invoke
 * lets callers use it as a plain function. Storage entries come from StatFs and are null when a
 * lookup fails or the location is unavailable.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Environment
import android.os.StatFs
import com.zalmeza.android.fpjs_pro_internal.StateSingletons.AvailMemKey
import com.zalmeza.android.fpjs_pro_internal.StateSingletons.ExternalCacheFreeSpaceKey
import com.zalmeza.android.fpjs_pro_internal.StateSingletons.LowMemoryKey
import com.zalmeza.android.fpjs_pro_internal.StateSingletons.RootFreeSpaceKey
import com.zalmeza.android.fpjs_pro_internal.StateSingletons.ThresholdKey

internal class MemoryInfoCollector(
    private val context: MemoryInfoProvider
) : () -> Map<String, Any?> {

    override operator fun invoke(): Map<String, Any?> {
        return collectMemoryInfo()
    }

    fun collectMemoryInfo(): Map<String, Any?> = buildMap {
        put(AvailMemKey.value, context.memoryInfo().availMem)
        put(LowMemoryKey.value, context.memoryInfo().lowMemory)
        put(ThresholdKey.value, context.memoryInfo().threshold)
        // Any StatFs exception on the system root stores null instead of aborting the whole map.
        put(RootFreeSpaceKey.value, runCatching {
            val statFs = StatFs(Environment.getRootDirectory().absolutePath)
            statFs.availableBytes
        }.getOrNull())

        // Free space of the external cache dir, only when external storage is mounted
        put(ExternalCacheFreeSpaceKey.value, runCatching {
            // Read-only mounts count too, and any other storage state stores null.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED ||
                Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED_READ_ONLY
            ) {
                // If the externalCacheDir lookup throws, it is treated like a missing directory.
                val file = runCatching { context.context.externalCacheDir }.getOrNull()
                // A missing or unreadable directory yields null, and StatFs errors fall to the
                // outer runCatching.
                if (file == null || file.exists() == false) null
                else if (file.canRead() == false) null
                else StatFs(file.absolutePath).availableBytes
            } else {
                null
            }
        }.getOrNull())
    }
}
