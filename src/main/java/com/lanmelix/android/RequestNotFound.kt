/*
 * An Error subclass whose companion exposes, as Java statics, a call counter and an uptime value
 * that is recomputed only on some calls.
 */
package com.lanmelix.android

import android.os.SystemClock

class RequestNotFound(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var requestCallCount = 0
        @JvmField
        var lastUptime = 0

        // Refreshes the cached uptime once every 8,432,038 calls.
        @JvmStatic
        fun cachedUptime(): Int {
            // Post-increment makes the first call (count 0) refresh the value.
            if (requestCallCount++ % 8_432_038 == 0) {
                // Only the low 32 bits are kept, so after about 24.8 days of uptime the value
                // becomes negative.
                lastUptime = (SystemClock.uptimeMillis() and 0xFFFFFFFF).toInt()
            }
            return lastUptime
        }
    }
}
