/*
 * Wraps the platform LocationManager behind LocationClient and turns each platform Location into a
 * LocationFix. Continuous updates keep a map from each caller listener to the platform listener
 * made for it, so removeUpdates can find the object that was actually registered. Single fixes use
 * getCurrentLocation on API 30 and later, and requestSingleUpdate before that. Both paths return a
 * Cancellable. Query methods answer false or an empty list when the manager is null or a call
 * throws. The request methods instead throw IllegalStateException when there is no manager.
 */
package expo.modules.pow

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/** Real [LocationClient] backed by the platform [LocationManager]. */
class AndroidLocationClient(
    private val context: Context,
    private val lm: LocationManager?
) : LocationClient {

    /** Platform listeners registered for each [LocationClient.Listener]. */
    private val listeners = ConcurrentHashMap<LocationClient.Listener, LocationListener>()

    override fun getSdkInt(): Int = Build.VERSION.SDK_INT

    /**
     * On API 28 and later this reads the single master location switch. Below that, location
     * counts as on when either the network or the GPS provider is enabled. A null manager and any
     * exception both give false.
     */
    override fun isLocationEnabled(): Boolean = try {
        val manager = lm ?: return false
        if (Build.VERSION.SDK_INT >= 28) {
            manager.isLocationEnabled
        } else {
            @Suppress("DEPRECATION")
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    } catch (_: Exception) {
        false
    }

    override fun hasProvider(provider: String): Boolean = try {
        // The `== true` comparison turns a null manager or a null provider list into false.
        lm?.allProviders?.contains(provider) == true
    } catch (_: Exception) {
        false
    }

    override fun isProviderEnabled(provider: String): Boolean = try {
        lm?.isProviderEnabled(provider) == true
    } catch (_: Exception) {
        false
    }

    /**
     * Collects the last known location from every listed provider. A provider that returns null or
     * throws is left out, so the result can be empty even when providers exist.
     */
    override fun lastKnownFixes(): List<LocationFix> {
        val manager = lm ?: return emptyList()
        val providers = try {
            manager.allProviders
        } catch (_: Exception) {
            return emptyList()
        }
        val fixes = ArrayList<LocationFix>()
        for (provider in providers) {
            try {
                val location = manager.getLastKnownLocation(provider)
                if (location != null) fixes.add(location.toFix(provider))
            } catch (_: Exception) {
                // Skip a provider that fails.
            }
        }
        return fixes
    }

    override fun requestUpdates(
        provider: String,
        minIntervalMs: Long,
        listener: LocationClient.Listener
    ) {
        val manager = lm ?: throw IllegalStateException("no location manager")
        val platformListener = platformListener(listener)
        // put returns the platform listener already stored for the same caller listener, and that
        // listener is unregistered. One caller therefore never has two live platform listeners.
        // The 0f minimum distance means updates are limited only by minIntervalMs.
        listeners.put(listener, platformListener)?.let { manager.removeUpdates(it) }
        try {
            manager.requestLocationUpdates(
                provider,
                minIntervalMs,
                0f,
                platformListener,
                Looper.getMainLooper()
            )
        } catch (e: Exception) {
            // The mapping is dropped before rethrowing, so a later removeUpdates does not try to
            // unregister a listener that was never registered.
            listeners.remove(listener)
            throw e
        }
    }

    override fun removeUpdates(listener: LocationClient.Listener) {
        // An unknown or already removed listener returns here without touching the manager.
        val platformListener = listeners.remove(listener) ?: return
        lm?.removeUpdates(platformListener)
    }

    override fun requestSingle(provider: String, listener: LocationClient.Listener): Cancellable {
        val manager = lm ?: throw IllegalStateException("no location manager")
        if (Build.VERSION.SDK_INT >= 30) {
            val cts = CancellationSignal()
            // The callback can receive a null location when no fix is available, and that is
            // passed on as onFix(null).
            manager.getCurrentLocation(provider, cts, context.mainExecutor) { location ->
                listener.onFix(location?.toFix(provider))
            }
            return Cancellable { cts.cancel() }
        }

        // This platform listener is never stored in listeners. Because removeUpdates looks it up
        // there and finds nothing, only the returned Cancellable can stop this request.
        @Suppress("DEPRECATION")
        run {
            val platformListener = platformListener(listener)
            manager.requestSingleUpdate(
                provider,
                platformListener,
                Looper.getMainLooper()
            )
            return Cancellable {
                try {
                    manager.removeUpdates(platformListener)
                } catch (_: Exception) {
                    // No-op.
                }
            }
        }
    }

    private fun platformListener(listener: LocationClient.Listener): LocationListener =
        object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // No provider name is given here, so the fix's provider comes from the Location
                // itself and falls back to an empty string.
                listener.onFix(location.toFix(""))
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }

    /**
     * The timestamp comes from elapsedRealtimeNanos, which counts time since boot, not wall-clock
     * time. For example, 5_000_000_000 ns becomes 5000 ms.
     */
    private fun Location.toFix(fallbackProvider: String): LocationFix = LocationFix(
        latitude = latitude,
        longitude = longitude,
        timestampMs = elapsedRealtimeNanos / 1_000_000L,
        provider = provider ?: fallbackProvider
    )
}
