/*
 * Maps a location collection result to a Signal whose value is a map. The outcome is picked from
 * two flags: what hasLocation() returns and whether items is non-empty. The signal is a success,
 * built through LocationSnapshot, only when both flags hold and a location object exists. Every
 * other combination, and any Err, becomes a failure with its own status.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object LocationMapper {

    private val tagName = ConstantsHolder.CycleStateHolder01.value

    @JvmStatic
    fun map(result: Result2<LocationData, Throwable>): Signal<Map<String, Any?>> {
        return when (result) {
            is Ok -> {
                val data = result.value
                // Destructuring goes by component order, so items feeds permissions, lastUpdated
                // feeds sampleTime and collectionDurationMs feeds source.
                val (location, items, lastUpdated, collectionDurationMs) = data
                val hasLocation = data.hasLocation()
                val isCountedLocationMaxPeriod = data.items.isEmpty().not()
                when {
                    hasLocation && isCountedLocationMaxPeriod && location != null -> Signal.Success(
                        name = tagName,
                        value = LocationSnapshot.create(
                            location = location,
                            permissions = items,
                            sampleTime = lastUpdated,
                            source = collectionDurationMs
                        ).toMap()
                    )

                    // If both flags hold but location is null, the status is Cancelled, yet the
                    // value still keeps permissions, sample time and source via
                    // FixlessLocationSnapshot.
                    hasLocation && isCountedLocationMaxPeriod && location == null -> Signal.Failure(
                        name = tagName,
                        status = StatusCode.Failure.Cancelled,
                        value = FixlessLocationSnapshot.create(
                            permissions = items,
                            sampleTime = lastUpdated,
                            source = collectionDurationMs,
                        ).toMap()
                    )

                    // If hasLocation() is false and items is non-empty, the result is ClientError
                    // with no value.
                    hasLocation.not() && isCountedLocationMaxPeriod -> Signal.Failure(
                        name = tagName,
                        value = null,
                        status = StatusCode.Failure.ClientError,
                    )

                    // If hasLocation() is true and items is empty, the result is Cancelled with no
                    // value. Only the case where both flags are false reaches else and gets
                    // Unknown.
                    hasLocation && isCountedLocationMaxPeriod.not() -> Signal.Failure(
                        name = tagName,
                        value = null,
                        status = StatusCode.Failure.Cancelled,
                    )

                    else -> Signal.Failure(
                        name = tagName,
                        value = null,
                        status = StatusCode.Failure.Unknown
                    )
                }
            }
            is Err -> {
                Signal.Failure(
                    name = tagName,
                    value = null,
                    status = StatusCode.Failure.Unknown
                )
            }
        }
    }
}
