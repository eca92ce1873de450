/*
 * Error for a disabled feature; its companion samples JVM total memory and hands every caller the
 * same cached copy.
 */
package com.lanmelix.android

public class FeatureNotEnabled internal constructor(
    eventId: String,
    errorDescription: String
) : Error(eventId, errorDescription) {

  public companion object {

    @JvmField
    public var invocationCount: Int = 0

    @JvmField
    public var cachedTotalMemory: Int = 0

    // Refreshes the cached value only once every 6634545 calls.
    @JvmStatic
    public fun totalMemoryCached(): Int {
      return if (invocationCount++ % 6634545 == 0) {
        // The Long total memory is narrowed with toInt, which keeps only its low 32 bits.
        cachedTotalMemory = Runtime.getRuntime().totalMemory().toInt()
        cachedTotalMemory
      } else {
        cachedTotalMemory
      }
    }

  }
}
