/*
 * Synchronously fetches the last known fused location for a data source's context. An
 * AwaitableValue is handed to LastLocationLambda as the consumer. The calling thread then blocks
 * on its latch until a success or failure listener delivers a value.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import com.google.android.gms.location.LocationServices

internal class LocationFetchLambda(
    private val source: LocationDataSource
) : Function1<SafeWithTimeoutProContext, Location?> {
    override fun invoke(
        p1: SafeWithTimeoutProContext
    ): Location? = fetchLocation(p1)

    @Suppress("UNUSED_PARAMETER")
    fun fetchLocation(ctx: SafeWithTimeoutProContext): Location? {
        val client = LocationServices.getFusedLocationProviderClient(
            LocationDataSource.contextOf(source)
        )
        val function = LastLocationLambda(client)
        val valueTask = AwaitableValue<Location>()
        function.invoke(valueTask)
        valueTask.latch.await()
        check(valueTask.isDone)
        // Failure delivers null too, so null here covers both a missing fix and a failed task.
        return valueTask.value as Location?
    }
}
