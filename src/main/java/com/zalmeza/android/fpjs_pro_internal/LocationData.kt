package com.zalmeza.android.fpjs_pro_internal

import android.location.Location

/**
 * What a location collection gives LocationMapper: the fix (null when none came), the granted
 * permissions, the sample time and the collection's source pair. hasLocation tells whether a fix
 * was asked for at all.
 */
internal data class LocationData(
    val location: Location?,
    val items: List<LocationPermission>,
    val lastUpdated: Long,
    val collectionDurationMs: LongPair,
    private val locationRequested: Boolean,
) {
    fun hasLocation(): Boolean = locationRequested
}
