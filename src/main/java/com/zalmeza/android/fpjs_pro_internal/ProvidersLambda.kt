/*
 * Lists the names of all location providers known to the platform LocationManager. The manager is
 * obtained through a LocationDataSource.dispatch call with the same constants and argument layout
 * as ProviderLocationLambda's.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.LocationManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class ProvidersLambda(
    private val source: LocationDataSource
) : Function1<SafeWithTimeoutProContext, List<String>> {
    override fun invoke(
        p1: SafeWithTimeoutProContext
    ): List<String> = getAllProviders(p1)

    @Suppress("UNUSED_PARAMETER")
    fun getAllProviders(
        ctx: SafeWithTimeoutProContext
    ): List<String> {
        // allProviders comes from a platform type, so filterNotNull drops any null names and
        // yields a non-null Kotlin list.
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
        ) as LocationManager)
            .allProviders
            .filterNotNull()
    }
}
