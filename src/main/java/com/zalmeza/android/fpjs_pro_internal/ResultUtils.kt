@file:JvmName("ResultUtils")

package com.zalmeza.android.fpjs_pro_internal

import android.os.SystemClock

private var tick: Int = 0
private var counter: Int = 0

@JvmName("wrapResult")
internal fun <T> wrapResult(o: kotlin.Result<T>): Outcome<T, Throwable> {
    return if (o.isSuccess) {
        Success(o.getOrThrow())
    } else {
        Err(o.exceptionOrNull()!!)
    }
}

/**
 * wrapResult in the extension form some callers use.
 */
@JvmName("wrapResultOf")
internal fun <T> kotlin.Result<T>.wrapResult(): Outcome<T, Throwable> = wrapResult(this)

/**
 * Runs block and returns its value as Success, or what it throws as Err.
 */
internal inline fun <T> Outcome.Companion.runCatching(block: () -> T): Outcome<T, Throwable> =
    wrapResult(kotlin.runCatching(block))

/**
 * The value of a Success, or defaultValue for an Err, as OutcomeUtils.getValueOrDefault gives it.
 */
internal fun <V, E> Outcome<V, E>.getValueOrDefault(defaultValue: V): V =
    OutcomeUtils.getValueOrDefault(this, defaultValue)

internal inline fun <V, E> flatten(p: Outcome<Outcome<V, E>, E>): Outcome<V, E> {
    return when (p) {
        is Success -> p.value
        is Err -> p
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

internal fun <T> kotlin.Result<T>.toResult(): Outcome<T, Throwable> = wrapResult(this)

internal fun <V, E> Outcome<V, E>.getOrDefault(defaultValue: V): V = getValueOrDefault(defaultValue)
