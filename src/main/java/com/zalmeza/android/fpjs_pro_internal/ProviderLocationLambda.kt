/*
 * Reads the platform LocationManager's last known fix for one named provider, which is null when
 * that provider has no cached fix. The manager comes from LocationDataSource.dispatch, called with
 * the data source as the only array element plus four values from nextTick. The result is cast to
 * LocationManager before the query.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.location.LocationManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class ProviderLocationLambda(
    private val source: LocationDataSource,
    private val provider: String
) : Function1<SafeWithTimeoutProContext, Location?> {
    override fun invoke(
        p1: SafeWithTimeoutProContext
    ): Location? = getLocation(p1)

    @Suppress("UNUSED_PARAMETER")
    fun getLocation(
        ctx: SafeWithTimeoutProContext
    ): Location? {
        // These three ticks are passed newest first, behind a fourth tick taken at the call.
        val firstId = nextTick()
        val secondId = nextTick()
        val thirdId = nextTick()
        // The LocationManager is resolved through the data source's dispatcher
        return (LocationDataSource.dispatch(
            -1612793665,
            nextTick(),
            thirdId,
            secondId,
            firstId,
            1612793665,
            arrayOf<Any?>(source)
        ) as LocationManager).getLastKnownLocation(provider)
    }
}
