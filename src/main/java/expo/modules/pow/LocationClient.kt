package expo.modules.pow

/** The location calls the service makes, so that the policy around them runs without a device. */
interface LocationClient {
    fun interface Listener {
        fun onFix(fix: LocationFix?)
    }

    fun getSdkInt(): Int
    fun isLocationEnabled(): Boolean
    fun hasProvider(provider: String): Boolean
    fun isProviderEnabled(provider: String): Boolean
    fun lastKnownFixes(): List<LocationFix>
    fun requestUpdates(provider: String, minIntervalMs: Long, listener: Listener)
    fun removeUpdates(listener: Listener)
    fun requestSingle(provider: String, listener: Listener): Cancellable
}

/** One location fix; [timestampMs] is on the elapsed-realtime clock (ms since boot). */
data class LocationFix(
    val latitude: Double,
    val longitude: Double,
    val timestampMs: Long,
    val provider: String,
)
