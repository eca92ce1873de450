/*
 * Asks the fused location client for its last known location and reports it to a consumer. The
 * untyped invoke argument is cast to that consumer. A successful task's result is routed through
 * CallbackLambda, while failure reports null. Both listeners run on CallbackThread's executor.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient

internal class LastLocationLambda(
    private val client: FusedLocationProviderClient
) : Function1<Any, Unit> {
    override fun invoke(
        p1: Any
    ) {
        val callback = p1 as ValueConsumer<Location>
        fetchLastLocation(callback)
    }

    fun fetchLastLocation(callback: ValueConsumer<Location>) {
        val lastLocationTask = client.lastLocation
        val executor = CallbackThread.getExecutor()

        val function = CallbackLambda(callback)
        val task = lastLocationTask.addOnSuccessListener(executor) { l ->
            function.invoke(l)
        }
        task.addOnFailureListener(CallbackThread.getExecutor()) { e -> callback.accept(null) }
    }
}
