/*
 * Fetches the telecom service from the stored application context on each call.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.telecom.TelecomManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class TelecomManagerProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> TelecomManager? {

    override fun invoke(context: SafeWithTimeoutProContext): TelecomManager? {
        // The safe cast gives null, not an exception, when no matching service comes back.
        return appContext.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager
    }
}
