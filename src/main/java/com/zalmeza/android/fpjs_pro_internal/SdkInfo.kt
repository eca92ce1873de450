package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

/**
 * Holds a [phase] together with the [System.nanoTime] value its timing starts from.
 *
 * @property phase Phase this timing belongs to.
 * @property startNanos Monotonic clock value the timing starts from (ns).
 */
internal class SdkInfo(
    @JvmField public val phase: RequestPhase,
    private val startNanos: Long
) {
    /** Elapsed duration since [startNanos], in milliseconds. */
    public fun elapsedMillis(): Long = (System.nanoTime() - startNanos) / 1_000_000

    private companion object Runtime {
        private var callCount = 0

        private var currentTid = 0

        /** Returns the cached thread id, refreshing it once every 7469442 calls. */
        @JvmStatic
        fun currentThreadId(): Int {
            // The first call sees callCount 0, so the id is read then and again on every 7469442nd
            // call after.
            val id: Int = if (callCount % 7469442 == 0) {
                currentTid = Process.myTid()
                currentTid
            } else {
                currentTid
            }

            // Counted after the check so the very first call reads a fresh id.
            callCount++
            return id
        }
    }
}
