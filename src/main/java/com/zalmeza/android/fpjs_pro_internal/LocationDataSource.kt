package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager

/**
 * The location fetchers' source (LastLocationFetcher and TimedLocationFetcher know it as
 * LocationFetchers): the application context, its LocationManager and an optional Geocoder.
 */
internal typealias LocationFetchers = LocationDataSource

internal class LocationDataSource(
    private val context: Context,
    private val locationManager: LocationManager,
    private val geocoder: Geocoder?,
) {

    fun createLocationHelper(): LocationHelper = LocationHelper(context, locationManager, geocoder)

    companion object {
        fun contextOf(source: LocationDataSource): Context = source.context

        /**
         * Returns the LocationManager of the LocationDataSource in args[0]; the other arguments
         * are the callers' keys and noise values.
         */
        @JvmStatic
        fun dispatch(key: Int, noise: Int, thirdId: Int, secondId: Int, firstId: Int, keyComplement: Int, args: Array<Any?>): Any =
            (args[0] as LocationDataSource).locationManager
    }
}
