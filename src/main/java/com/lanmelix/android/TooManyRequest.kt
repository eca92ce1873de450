/*
 * An Error subclass whose companion caches a free-memory reading and recomputes it only on some
 * calls.
 */
package com.lanmelix.android

class TooManyRequest(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var tooManyCallCount = 0
        @JvmField
        var cachedFreeMemory = 0

        // Refreshes the cached free memory once every 6,972,356 calls.
        @JvmStatic
        fun nextFreeMemory(): Int {
            // Post-increment makes the first call refresh the value.
            if (tooManyCallCount++ % 6_972_356 == 0) {
                // Keeps the low 32 bits, so readings of 2^31 bytes or more come out negative.
                cachedFreeMemory = (Runtime.getRuntime().freeMemory() and 0xFFFFFFFF).toInt()
            }
            return cachedFreeMemory
        }
    }
}
