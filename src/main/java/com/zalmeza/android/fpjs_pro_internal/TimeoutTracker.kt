package com.zalmeza.android.fpjs_pro_internal

import android.os.SystemClock

/**
 * Remembers when a request started, so a failure can be told apart as coming after its timeout
 * (in milliseconds; null means no timeout, which never expires).
 */
internal class TimeoutTracker private constructor(
    private val startedAt: Long,
    private val timeoutMillis: Int?,
) {

    fun isExpired(): Boolean =
        timeoutMillis != null && SystemClock.elapsedRealtime() - startedAt >= timeoutMillis

    companion object {
        fun start(timeoutMillis: Int?): TimeoutTracker =
            TimeoutTracker(SystemClock.elapsedRealtime(), timeoutMillis)
    }
}
