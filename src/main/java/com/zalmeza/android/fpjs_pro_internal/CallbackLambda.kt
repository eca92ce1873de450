/*
 * Wraps a location consumer as a one-argument function: the untyped argument is cast to a nullable
 * Location and forwarded.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location

internal class CallbackLambda(
    private val callback: ValueConsumer<Location>
) : Function1<Any?, Unit> {
    override fun invoke(
        p1: Any?
    ) {
        val l = p1 as Location?
        deliverLocation(l)
    }

    fun deliverLocation(l: Location?) {
        callback.accept(l)
    }
}
