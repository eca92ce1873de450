package com.zalmeza.android.fpjs_pro_internal

import android.os.SystemClock

/**
 * The boot time: wall clock less the time since boot, in milliseconds.
 */
internal class ClockInfoProvider : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()
}
