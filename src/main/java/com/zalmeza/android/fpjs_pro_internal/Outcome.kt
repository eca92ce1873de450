package com.zalmeza.android.fpjs_pro_internal

/**
 * The empty companion lets extensions be declared on Outcome.Companion and called as
 * Outcome.x(...).
 */
public sealed class Outcome<out V, out E> {
    companion object
}

/**
 * Other names of Outcome in its callers. Result takes two type arguments; kotlin.Result is written
 * out in full in this package.
 */
public typealias Result2<V, E> = Outcome<V, E>
public typealias Result<V, E> = Outcome<V, E>
