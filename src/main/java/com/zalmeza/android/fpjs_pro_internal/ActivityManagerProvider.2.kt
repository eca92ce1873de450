package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.content.Context
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class ActivityManagerProvider(
    private val context: MemoryInfoProvider
) : (SafeWithTimeoutProContext) -> ActivityManager? {

    override operator fun invoke(timeoutContext: SafeWithTimeoutProContext): ActivityManager? {
        return getActivityManager(timeoutContext)
    }


    /**
     * Returns null when the service is absent or of another type, because the safe cast never
     * throws.
     */
    fun getActivityManager(timeoutContext: SafeWithTimeoutProContext): ActivityManager? {
        return context.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    }
}
