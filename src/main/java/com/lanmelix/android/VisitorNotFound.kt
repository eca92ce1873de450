/*
 * An Error subclass whose companion keeps a free-memory reading and refreshes it only on some
 * calls.
 */
package com.lanmelix.android

class VisitorNotFound(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var visitorCallCount = 0
        @JvmField
        var cachedFreeMemory = 0

        // Refreshes the cached free memory once every 5,899,359 calls.
        @JvmStatic
        fun nextVisitorMemory(): Int {
            // Post-increment makes the first call, at count 0, take a fresh reading.
            if (visitorCallCount++ % 5_899_359 == 0) {
                // Only the low 32 bits survive, so large readings turn negative.
                cachedFreeMemory = (Runtime.getRuntime().freeMemory() and 0xFFFFFFFF).toInt()
            }
            return cachedFreeMemory
        }
    }
}
