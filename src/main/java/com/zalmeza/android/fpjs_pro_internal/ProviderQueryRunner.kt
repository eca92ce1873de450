package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

/**
 * Asks each location provider for its last known fix (ProviderResultCollector) and turns a fix into
 * a FingerprintSignals: the fix's countries, whether it is mocked, the provider and the fix's age.
 */
internal class ProviderQueryRunner(private val source: LocationDataSource) {

    fun getLocationHelper(): LocationHelper = source.createLocationHelper()

    /**
     * Null when the provider has no fix. Countries are looked up only where a Geocoder is
     * present; a failed lookup gives none. index is the caller's query round and is not carried.
     */
    @Suppress("UNUSED_PARAMETER")
    fun buildSignal(cleanedResult: Location?, providerName: String, index: Int): FingerprintSignals? {
        val location = cleanedResult ?: return null
        val countries = if (LocationHelper.isGeocoderPresent()) {
            runCatching {
                getLocationHelper().reverseGeocodeCountries(location.latitude, location.longitude, 1)
            }.getOrDefault(emptyList())
        } else {
            emptyList()
        }
        return FingerprintSignals(
            countries,
            isMockLocation(location),
            providerName,
            LocationAgeLambda(location)(SafeWithTimeoutProContext),
        )
    }
}

/**
 * A provider without a fix (null) becomes Err(NoSuchElementException), like a failed query.
 */
internal fun cleanLocationResult(result: Outcome<Location?, Throwable>): Outcome<Location, Throwable> =
    when (result) {
        is Success -> result.value?.let { Success(it) } ?: Err(NoSuchElementException())
        is Err -> result
    }
