package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.os.Build
import java.util.Locale

data class LocationSnapshot(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float?,
    val altitude: Double?,
    val verticalAccuracy: Float?,
    val isMocked: Boolean,
    val provider: String,
    val time: Long,
    val satelliteCount: Int,
    val sampleTime: Long,
    val source: LongPair,
) {
    companion object Factory {
        fun create(
            location: Location,
            permissions: List<LocationPermission>,
            sampleTime: Long,
            source: LongPair,
        ): LocationSnapshot = LocationSnapshot(
            latitude = location.latitude,
            longitude = location.longitude,
            accuracy = if (location.hasAccuracy()) location.accuracy else null,
            altitude = if (location.hasAltitude()) location.altitude else null,
            verticalAccuracy = getVerticalAccuracy(location),
            isMocked = MockLocationChecker.isMockLocation(location),
            provider = location.provider?.lowercase(Locale.ROOT) ?: "",
            time = location.time,
            satelliteCount = ListFlagChecker.countSatellites(permissions),
            sampleTime = sampleTime,
            source = source,
        )

        private fun getVerticalAccuracy(location: Location): Float? {
            // Vertical accuracy exists only from API 26 (O); earlier versions always report null.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (location.hasVerticalAccuracy()) location.verticalAccuracyMeters else null
            } else {
                null
            }
        }
    }

    // Deliberately blank instead of the generated field listing.
    override fun toString(): String = ""

    /**
     * Coordinates travel as one string, e.g. 52.5 and 13.4 give "52.5,13.4".
     */
    fun toMap(): Map<String, Any?> = mapOf(
        StateSingletons.CoordinatesKey.key() to "$latitude,$longitude",
        StateSingletons.AltitudeKey.key() to altitude,
        StateSingletons.AccuracyKey.key() to accuracy,
        StateSingletons.StateSlot49.key() to verticalAccuracy,
        StateSingletons.MockedKey.key() to isMocked,
        StateSingletons.ProviderKey.key() to provider,
        StateSingletons.TimeKey.key() to time,
        StateSingletons.FingerprintKey.key() to satelliteCount,
        StateSingletons.TimestampKey.key() to sampleTime,
        StateSingletons.SingletonState40.key() to source.first,
        StateSingletons.SingletonState32.key() to source.second,
    )
}
