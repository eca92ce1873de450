/*
 * Looks up the system ActivityManager from the held Context, either directly or as a function of a
 * SafeWithTimeoutProContext, which the lookup does not read.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.content.Context
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

/**
 * Provides [ActivityManager] entity
 */
internal class ActivityManagerProvider(private val context: Context) : (SafeWithTimeoutProContext) -> ActivityManager? {

    operator fun invoke(): ActivityManager? {
        return activityManager()
    }

    fun activityManager(): ActivityManager? {
        // The nullable cast yields null for a missing service but throws ClassCastException if the
        // service is some other type.
        return context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    }

    override operator fun invoke(timeoutContext: SafeWithTimeoutProContext): ActivityManager? {
        return getActivityManager(timeoutContext)
    }


    fun getActivityManager(timeoutContext: SafeWithTimeoutProContext): ActivityManager? {
        // The safe cast returns null on a type mismatch instead of throwing.
        return context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    }
}
