/*
 * Reads the permissions a package requests, with their flags, into a map. Every failure, whether a
 * missing manager, a missing name or any exception, becomes Err(Unit). The companion caches the
 * uptime per call count.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageManager
import android.os.SystemClock

class PermissionReader(
    private val packageManager: PackageManager?,
    private val packageName: String?
) {

    companion object {
        @JvmField
        var cachedUptime: Int = 0

        @JvmField
        var uptimeCalls: Int = 0

        /** Returns the uptime in milliseconds, refreshed only once every 6845730 calls. */
        @JvmStatic
        fun nextUptime(): Int {
            val calls = uptimeCalls
            uptimeCalls = calls + 1
            if (calls % 6845730 != 0) return cachedUptime
            cachedUptime = SystemClock.uptimeMillis().toInt()
            return cachedUptime
        }
    }

    /** Reads the permissions requested by the package together with their flags. */
    fun getPermissions(): Result2<Map<String, Int>, Unit> {
        if (packageManager == null) return Err(Unit)
        val name = packageName ?: return Err(Unit)
        // Any exception in this block, including a null hit by the !! checks, ends in the Err
        // branch below.
        val outcome = wrapResult(runCatching {
            @Suppress("DEPRECATION")
            val packageInfo = packageManager!!.getPackageInfo(name, PackageManager.GET_PERMISSIONS)!!
            val permissions = packageInfo.requestedPermissions!!
            val permissionFlags = packageInfo.requestedPermissionsFlags!!
            // zip would silently drop the unmatched tail if the lengths differed, so a mismatch is
            // turned into a failure here.
            if (permissions.size != permissionFlags.size) {
                throw IllegalStateException()
            }

            // Null names are dropped. A repeated name keeps its last flag, so ["A","A"] with flags
            // [1,2] gives {A=2}.
            permissions.toList().zip(permissionFlags.toList())
                .filter { it.first != null }
                .toMap()
        })
        return when (outcome) {
            is Ok -> outcome
            is Err -> Err(Unit)
        }
    }
}
