/*
 * Builds a StatFs for the app's external cache directory, returning null instead of throwing when
 * storage is unmounted, the directory is missing or unreadable, or StatFs construction fails.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.lanmelix.android.InvalidProxyIntegrationSecret

internal class ExternalStatFsProvider(private val context: Context) {
    operator fun invoke(): StatFs? {
        return externalStatFs()
    }

    fun externalStatFs(): StatFs? {
        val state = Environment.getExternalStorageState()
        // Read-write and read-only mounts both count as available.
        val isMounted = (state == Environment.MEDIA_MOUNTED)
                || (state == Environment.MEDIA_MOUNTED_READ_ONLY)

        if (!isMounted) return null

        val dir = runCatching { context.externalCacheDir }
            .onSuccess {
                // These two calls run only when reading externalCacheDir succeeds, and their
                // results are discarded.
                InvalidProxyIntegrationSecret.elapsedRealtimeCached()
                InvalidProxyIntegrationSecret.elapsedRealtimeCached()
            }
            .getOrNull()
        if (dir == null || !dir.exists() || !dir.canRead()) return null

        return runCatching { StatFs(dir.absolutePath) }.getOrNull()
    }
}
