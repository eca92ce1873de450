package com.zalmeza.android.fpjs_pro_internal

import android.os.SystemClock

private var tick: Int = 0
private var counter: Int = 0

internal fun <T> wrapResult(o: Result<T>): Outcome<T, Throwable> {
    return if (o.isSuccess) {
        Outcome.Ok(o.getOrThrow())
    } else {
        Outcome.Err(o.exceptionOrNull()!!)
    }
}

internal inline fun <V, E> flatten(p: Outcome<Outcome<V, E>, E>): Outcome<V, E> {
    return when (p) {
        is Outcome.Ok -> p.value
        is Outcome.Err -> p
    }
}

internal fun nextTick(): Int {
    // Uptime is sampled on the first call and every 8727260th call after; other calls reuse it.
    if (counter % 8727260 == 0) {
        tick = SystemClock.uptimeMillis().toInt()
    }

    counter += 1

    return tick
}
