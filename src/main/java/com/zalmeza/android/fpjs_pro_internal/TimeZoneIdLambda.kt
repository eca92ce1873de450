/*
 * Returns the JVM's current default time zone ID, for example "America/New_York", read fresh on
 * each call through the function-type invoke.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.util.TimeZone

internal object TimeZoneIdLambda : (SafeWithTimeoutProContext) -> String {
    override fun invoke(context: SafeWithTimeoutProContext): String {
        return defaultTimeZoneId(context)
    }

    fun defaultTimeZoneId(context: SafeWithTimeoutProContext): String {
        return TimeZone.getDefault().id
    }
}
