/*
 * Gets device location fixes and turns coordinates into country codes, using the platform location
 * manager, the Play services fused location client and an optional geocoder. Each waiting path
 * creates an AwaitableValue and starts a request whose callbacks hand a result to accept on
 * CallbackThread's executor or looper. The caller then blocks on latch and checks isDone before
 * returning value. getLocation chooses the platform path by API level. Missing fixes and failed
 * tasks come back as null.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Process
import androidx.annotation.RequiresApi
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * The location manager serves every platform path, context feeds only the fused client, and only
 * reverseGeocodeCountries reads the nullable geocoder.
 */
internal class LocationHelper(
    private val context: Context,
    private val locationManager: LocationManager,
    private val geocoder: Geocoder?,
) {

    companion object {
        @JvmStatic
        fun isGeocoderPresent(): Boolean {
            return Geocoder.isPresent()
        }

        /**
         * Preference order for getFirstAvailableLocation: GPS, then network, then passive, which
         * only reuses fixes that other requests produce.
         */
        private val PROVIDERS = listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
        )
    }

    /**
     * Retrieve the most up to date device location.
     */
    fun getLocation(): Location? =
        when {
            // LocationManager.getCurrentLocation exists only from API 30, so older devices use the
            // criteria-based single update instead.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> getCurrentLocationForApi30()
            else -> requestSingleUpdateLocation()
        }

    /**
     * Gets the current location according to best provider
     * @api 30+
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun getCurrentLocationForApi30(): Location? =
        getFirstAvailableLocation()


    /**
     * Takes the first PROVIDERS entry that the manager lists, whether or not it is enabled. With
     * providers [passive, network], for example, it asks network. If nothing matches, it returns
     * null without making a request.
     */
    private fun getFirstAvailableLocation(): Location? = listAllProviders().let { providers ->
        PROVIDERS.find { it in providers }
    }?.let(::getLocationForProvider)

    // Requests the current location of the provider and blocks until it is delivered
    private fun getLocationForProvider(provider: String): Location? {
        // With location switched off for the whole device, it returns at once instead of starting
        // a request.
        if (!locationManager.isLocationEnabled) {
            return null
        }

        return AwaitableValue<Location>().apply {
            CancellationSignal().also {
                locationManager.getCurrentLocation(
                    provider,
                    it,
                    CallbackThread.getExecutor(),
                ) { result ->
                    // A provider that can't get a fix answers null, which also releases the wait.
                    accept(result)
                    if (result != null) {
                        it.cancel()
                    }
                }
            }
        }.run {
            // The wait has no timeout and ends only after the callback has run. check(isDone)
            // throws IllegalStateException if isDone is still false after waking.
            latch.await()
            check(isDone)
            value
        }
    }

    private fun isNetworkOrGpsEnabled(): Boolean {
        // Only GPS and network count here, so a device offering just passive skips the single
        // update and gets null.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun requestSingleUpdateLocation(): Location? {
        // Early return, there is no location provider
        if (!isNetworkOrGpsEnabled()) {
            return null
        }

        return AwaitableValue<Location>().apply {
            // Asks for a fine, high-accuracy fix with altitude and allows cost and high power, so
            // the manager favours the most accurate matching provider over the cheapest.
            val criteria =
                Criteria().apply {
                    accuracy = Criteria.ACCURACY_FINE
                    powerRequirement = Criteria.POWER_HIGH
                    isCostAllowed = true
                    isAltitudeRequired = true
                    isBearingRequired = false
                    isSpeedRequired = false
                    horizontalAccuracy = Criteria.ACCURACY_HIGH
                    verticalAccuracy = Criteria.ACCURACY_HIGH
                }

            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    accept(location)
                    // Single update. Now we don't need listener
                    locationManager.removeUpdates(this)
                }

                // Status and provider changes are ignored, so only onLocationChanged supplies the
                // value.
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

                override fun onProviderEnabled(provider: String) = Unit

                override fun onProviderDisabled(provider: String) = Unit
            }

            // requestSingleUpdate needs a looper, and the handler thread's looper supplies it, so
            // the callback never runs on the caller's thread.
            locationManager.requestSingleUpdate(
                criteria,
                listener,
                CallbackThread.getHandlerThread().looper
            )
        }.run {
            latch.await()
            check(isDone)
            value
        }
    }

    private fun requestLastLocation(): Location? {
        // lastLocation returns the fused provider's cached fix without requesting a new one, so
        // success can carry null when nothing is cached.
        val client = LocationServices.getFusedLocationProviderClient(context)
        return AwaitableValue<Location>().apply {
            client.lastLocation.apply {
                addOnSuccessListener(CallbackThread.getExecutor()) { result: Location? ->
                    accept(result)
                }
                // A failed task becomes null, so the wait ends with a result either way.
                addOnFailureListener(CallbackThread.getExecutor()) {
                    accept(null)
                }
            }
        }.run {
            latch.await()
            check(isDone)
            value
        }
    }

    private fun requestCurrentLocation(timeoutMillis: Long): Location? {
        val client = LocationServices.getFusedLocationProviderClient(context)
        // The duration limits how long the fused provider searches. With timeoutMillis 5000 it has
        // five seconds before it answers, possibly with null.
        val request =
            CurrentLocationRequest.Builder()
                .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                .setDurationMillis(timeoutMillis)
                .build()

        return AwaitableValue<Location>().apply {
            // No cancellation token is passed, so the request lasts until it answers or its
            // duration runs out.
            client.getCurrentLocation(
                request,
                null
            ).apply {
                addOnSuccessListener(CallbackThread.getExecutor()) { result: Location? ->
                    accept(result)
                }
                addOnFailureListener(CallbackThread.getExecutor()) {
                    accept(null)
                }
            }
        }.run {
            latch.await()
            check(isDone)
            value
        }
    }

    fun getCurrentLocation(timeoutMillis: Long): Location? {
        return requestCurrentLocation(timeoutMillis)
    }

    fun getLastLocation(): Location? {
        return requestLastLocation()
    }

    fun getLastKnownLocation(provider: String): Location? {
        // Reads the provider's cached fix straight away with no waiting, and it may be null.
        return locationManager.getLastKnownLocation(provider)
    }

    /**
     * filterNotNull removes any null names so callers get a plain List<String>.
     */
    fun listAllProviders(): List<String> = locationManager.allProviders.filterNotNull()

    fun reverseGeocodeCountries(
        latitude: Double,
        longitude: Double,
        maxResults: Int,
    ): List<String> {
        @Suppress("DEPRECATION")
        return geocoder!!.getFromLocation(latitude, longitude, maxResults)!!.mapNotNull {
            it?.countryCode
        }
    }

    // Caches the process id and refreshes it only periodically
    private class PidCache {
        companion object {
            private var cachedPid = 0
            private var calls = 0
            fun getPid(): Int {
                // calls++ yields the old count, which starts at 0, so the first call reads the
                // pid. After that the pid is reread only when the old count is a multiple of the
                // divisor; for example, call number 8456749 sees 8456748 and refreshes it.
                if (calls++ % 8456748 == 0) {
                    cachedPid = Process.myPid()
                }
                return cachedPid
            }
        }
    }
}
