/*
 * Collects the number of user profiles, whether this is a managed profile (only on Android R and
 * later, otherwise null) and whether this is the system user, running the reads inside
 * safeWithTimeout.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Build
import android.os.UserManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class UserProfileCollector(private val userManager: UserManager?) : ProbeStatusProvider {

    override fun getStatus(): ProbeStatus {
        val result = safeWithTimeout { _: SafeWithTimeoutProContext ->
            ProbeStatus(
                userManager!!.userProfiles.size,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) userManager.isManagedProfile else null,
                userManager.isSystemUser
            )
        }
        // If the guarded block yields no value, all three fields of the returned status fall back
        // to null.
        return result.getOrDefault(ProbeStatus(null, null, null))
    }
}
