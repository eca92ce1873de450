package com.zalmeza.android.fpjs_pro_internal

/**
 * The empty companion lets extensions be declared on Outcome.Companion and called as
 * Outcome.x(...).
 */
internal sealed class Outcome<out V, out E> {
    companion object
}
