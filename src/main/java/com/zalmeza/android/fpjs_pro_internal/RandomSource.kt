/*
 * Resolves the ActivityManager from a Context, giving null for a missing or mismatched service,
 * and keeps an uptime cache in its companion that all instances share.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock

/**
 * Provides [ActivityManager] entity
 */
internal class RandomSource(private val context: Context) {

    companion object {
        var counter: Int = 0
        var uptime: Int = 0

        // Refreshes the cached uptime only once every 6413524 calls
        fun nextUptime(): Int {
            val current = counter
            counter = current + 1
            // Example: calls made with counter 0 and 6413524 refresh, and every call between them
            // returns the cached value.
            if (current % 6413524 != 0) return uptime
            // toInt keeps the low 32 bits, so the value wraps negative after about 24.8 days of
            // uptime.
            uptime = SystemClock.uptimeMillis().toInt()
            return uptime
        }
    }

    operator fun invoke(): ActivityManager? {
        return activityManagerOrNull()
    }

    fun activityManagerOrNull(): ActivityManager? {
        return context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    }
}
