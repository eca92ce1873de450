/*
 * Captures one android.location.Location fix as an immutable record and flattens it into a
 * key-value map. The Factory's create reads the fix and turns optional readings that the Location
 * reports as absent into null. It keeps the caller's sample time and source pair as given. toMap
 * then emits the coordinates as a single string and splits the source pair into two entries.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.os.Build
import java.util.Locale

internal data class LocationSnapshot(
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
        /**
         * satelliteCount is filled from ListFlagChecker.checkFlag on the permissions list, not
         * from the Location. A null provider becomes an empty string, and any other provider is
         * lowercased with Locale.ROOT so the result does not depend on the device locale.
         */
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
            isMocked = isMockLocation(location),
            provider = location.provider?.lowercase(Locale.ROOT) ?: "",
            time = location.time,
            satelliteCount = ListFlagChecker.checkFlag(permissions),
            sampleTime = sampleTime,
            source = source,
        )

        private fun getVerticalAccuracy(location: Location): Float? {
            // Vertical accuracy calls exist only from API 26 (O), so below that level, or when the
            // fix lacks a vertical accuracy, the value is null.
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
     * Null optional fields stay in the map as null values under their keys rather than being
     * dropped. For example, latitude 1.5 and longitude -2.0 give the coordinates entry "1.5,-2.0".
     */
    fun toMap(): Map<String, Any?> = mapOf(
        StateSingletons.CoordinatesKey.value to "$latitude,$longitude",
        StateSingletons.AltitudeKey.value to altitude,
        StateSingletons.AccuracyKey.value to accuracy,
        StateSingletons.StateSlot49.value to verticalAccuracy,
        StateSingletons.MockedKey.value to isMocked,
        StateSingletons.ProviderKey.value to provider,
        StateSingletons.TimeKey.value to time,
        StateSingletons.FingerprintKey.value to satelliteCount,
        StateSingletons.TimestampKey.value to sampleTime,
        StateSingletons.SingletonState40.value to source.first,
        StateSingletons.SingletonState32.value to source.second,
    )
}
