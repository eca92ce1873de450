/*
 * Reads the last known location from a location helper, running as a function under a timeout
 * context. It checks that context for interruption before returning the result, which may be null.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class LastLocationFetcher(
    private val locationFetchers: LocationFetchers
) : (SafeWithTimeoutProContext) -> Location? {
    override fun invoke(scope: SafeWithTimeoutProContext): Location? {
        return fetchLastLocation(scope)
    }

    fun fetchLastLocation(scope: SafeWithTimeoutProContext): Location? {
        // A new helper is created on every call and none is kept.
        val helper = locationFetchers.createLocationHelper()
        val result = helper.getLastLocation()
        scope.checkInterruption()
        return result
    }

}
