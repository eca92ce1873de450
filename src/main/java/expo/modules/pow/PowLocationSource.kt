package expo.modules.pow

import android.location.LocationManager
import android.os.Build

/**
 * Device Location checks: whether location is enabled and whether the
 * network location provider is usable.
 */
object PowLocationSource {

    /**
     * Pure decision. Returns null when both location and the network
     * provider are usable, else the highest-priority issue.
     */
    fun decide(
        locationEnabled: Boolean,
        networkProviderUsable: Boolean,
    ): PowLocationIssue? = when {
        // Location off wins over a disabled network provider, so only one issue is reported at a
        // time.
        !locationEnabled -> PowLocationIssue.LOCATION_OFF
        !networkProviderUsable -> PowLocationIssue.NETWORK_LOCATION_OFF
        else -> null
    }

    /** Reads the live Android location state. Failures → no issue (neutral). */
    fun read(lm: LocationManager): PowLocationIssue? {
        return try {
            // Without a network provider in the list, the provider counts as unusable and is never
            // queried.
            val network = lm.allProviders.contains(LocationManager.NETWORK_PROVIDER) &&
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Before API 28, location is on when either the network or GPS provider is enabled.
            val locationEnabled = if (Build.VERSION.SDK_INT >= 28) {
                lm.isLocationEnabled
            } else {
                network || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }
            decide(locationEnabled, network)
        } catch (e: Exception) {
            // A failure gives null, which callers cannot tell apart from "no issue".
            null
        }
    }
}
