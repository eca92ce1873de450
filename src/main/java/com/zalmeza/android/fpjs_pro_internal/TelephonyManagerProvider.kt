/*
 * Fetches the telephony service from the application context given at construction; the safe cast
 * gives null if the lookup is null or another type.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.telephony.TelephonyManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class TelephonyManagerProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> TelephonyManager? {

    override fun invoke(context: SafeWithTimeoutProContext): TelephonyManager? {
        return appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    /**
     * Passes SafeWithTimeoutProContext itself as the argument, so callers need no context value of
     * their own.
     */
    operator fun invoke(): TelephonyManager? = invoke(SafeWithTimeoutProContext)
}
