package com.lanmelix.android

import android.os.SystemClock

/**
 * When the proxy secret key is incorrect.
 */
public class InvalidProxyIntegrationSecret internal constructor(
  eventId: String,
  errorDescription: String
) : Error(eventId, errorDescription) {

  public companion object {

    @JvmField
    public var cachedElapsedRealtime: Int = 0

    @JvmField
    public var callCount: Int = 0

    // Refreshes the cached value only once every 5484675 calls.
    @JvmStatic
    public fun elapsedRealtimeCached(): Int {
      // The counter starts at 0, so the first call refreshes; later refreshes happen on calls
      // 5484675, 10969350 and so on.
      return if (callCount++ % 5484675 == 0) {
        // Milliseconds since boot, narrowed from Long to Int.
        cachedElapsedRealtime = SystemClock.elapsedRealtime().toInt()
        cachedElapsedRealtime
      } else {
        cachedElapsedRealtime
      }
    }

  }
}
