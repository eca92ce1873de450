/*
 * Builds a map from each repository item's index, as a string, to its aTime, mTime and cTime
 * values, or to null when the telephony reader finds nothing for the item's name. Any throwable
 * raised while building, including the one for unavailable telephony, is wrapped in a Failure and
 * then thrown again to the caller.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class LocationMapBuilder(
    private val locationRepository: LocationRepository
) : () -> Map<String, Array<Long>?> {
    override fun invoke(): Map<String, Array<Long>?> {
        nextTick()
        return buildLocationMap()
    }

    fun buildLocationMap(): Map<String, Array<Long>?> {
        val outcome: Outcome<Map<String, Array<Long>?>, Throwable> = try {
            // LinkedHashMap keeps the entries in the order the repository returns its items.
            val map = LinkedHashMap<String, Array<Long>?>()
            for (item in locationRepository.getItems()) {
                val key = item.index.toString()
                val telephonyReader = locationRepository.getTelephonyReader()
                val name = item.name
                // Availability is checked once per item, so a single negative check stops the
                // whole map from being built.
                if (!TelephonyInfoReader.isAvailable()) {
                    throw TelephonyUnavailableException()
                }
                val cachedResult = telephonyReader.component5(name, FileTimes::class.java)
                map[key] = cachedResult?.run {
                    arrayOf(this.aTime, this.mTime, this.cTime)
                }
            }
            Success(map)
        } catch (e: Throwable) {
            Failure(e)
        }
        return when (outcome) {
            is Success -> outcome.value
            is Failure -> throw outcome.error
        }
    }
}
