/*
 * No-connectivity error with a fixed event ID. Its companion caches JVM free memory, shared by all
 * callers.
 */
package com.lanmelix.android

/**
 * Client-initiated error. Represents missing network connectivity.
 */
public class NetworkUnavailableError internal constructor(description: String = "No network connectivity available.") :
  Error(eventId = "Unknown", description) {
    companion object {
        @JvmField
        var callCount: Int = 0

        @JvmField
        var cachedMemory: Int = 0

        @JvmStatic
        fun nextMemory(): Int {
            val count = callCount++ % 9256178
            if (count == 0) {
                // Sampled on the first call, then on every 9256178th call; toInt keeps the low 32
                // bits.
                cachedMemory = Runtime.getRuntime().freeMemory().toInt()
            }
            return cachedMemory
        }
    }
}
