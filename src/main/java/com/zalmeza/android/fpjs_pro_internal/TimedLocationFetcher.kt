/*
 * Asks a newly created location helper for the current location, waiting up to the timeout in
 * milliseconds given at construction. It then checks the timeout context for interruption before
 * returning the result, which may be null.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class TimedLocationFetcher(
    private val locationFetchers: LocationFetchers,
    private val timeoutMillis: Long
) : (SafeWithTimeoutProContext) -> Location? {
    override fun invoke(scope: SafeWithTimeoutProContext): Location? {
        return fetchLocation(scope)
    }

    fun fetchLocation(scope: SafeWithTimeoutProContext): Location? {
        val helper = locationFetchers.createLocationHelper()
        val result = helper.getCurrentLocation(timeoutMillis)
        scope.checkInterruption()
        return result
    }
}
