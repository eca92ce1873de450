/*
 * Computes how old a location fix is in milliseconds, against the same boot-relative clock that
 * stamped the fix.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.os.SystemClock
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class LocationAgeLambda(
    private val location: Location
) : Function1<SafeWithTimeoutProContext, Long> {
    override fun invoke(
        p1: SafeWithTimeoutProContext
    ): Long = getLocationAgeMillis(p1)

    @Suppress("UNUSED_PARAMETER")
    fun getLocationAgeMillis(ctx: SafeWithTimeoutProContext): Long {
        // Integer division truncates, so a 2,500,000 ns gap gives 2 ms.
        return (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1000000L
    }
}
