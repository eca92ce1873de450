package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.content.Context

/**
 * Provides [ActivityManager] entity
 */
internal class ActivityManagerProvider(private val context: Context) {

    operator fun invoke(): ActivityManager? {
        return activityManager()
    }

    fun activityManager(): ActivityManager? {
        // The nullable cast gives null when no service is returned, but throws ClassCastException
        // for another type.
        return context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    }
}
