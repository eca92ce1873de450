package com.zalmeza.android.fpjs_pro_internal

/**
 * The empty companion lets extensions be declared on Outcome.Companion and called as
 * Outcome.x(...).
 */
internal sealed class Outcome<out V, out E> {
    companion object
}

/**
 * Other names of Outcome in its callers. Result takes two type arguments; kotlin.Result is written
 * out in full in this package.
 */
internal typealias Result2<V, E> = Outcome<V, E>
internal typealias Result<V, E> = Outcome<V, E>
