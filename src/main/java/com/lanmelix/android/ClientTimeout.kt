/*
 * Timeout error with a fixed event ID, plus a shared random value that is redrawn periodically.
 */
package com.lanmelix.android

import java.util.Random

/**
 * Client-initiated error. Represents timeouts enforced by the library.
 */
public class ClientTimeout internal constructor(description: String = "The session timed out") :
  Error(eventId = "Unknown", description) {
    companion object {
        @JvmField
        var callCount: Int = 0

        @JvmField
        var pivot: Int = 0

        @JvmStatic
        fun nextPivot(): Int {
            // The first call sees count 0 and draws a value below 209895358; the next 6214656
            // calls reuse it.
            val count = callCount++ % 6214657
            if (count == 0) {
                pivot = Random().nextInt(209895358)
            }
            return pivot
        }
    }
}
