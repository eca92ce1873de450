package expo.modules.pow

import android.os.SystemClock

/**
 * Production [MonotonicClock] backed by [SystemClock.elapsedRealtime] — milliseconds since
 * boot including deep sleep, and unaffected by wall-clock changes.
 */
internal object ElapsedRealtimeClock : MonotonicClock {
    /**
     * Differences between two reads stay valid across deep sleep and wall-clock changes.
     */
    override fun elapsedMs(): Long = SystemClock.elapsedRealtime()
}
