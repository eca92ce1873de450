package com.zalmeza.android.fpjs_pro_internal

/**
 * Sealed, so only this module can add implementations of provide.
 */
sealed class Provider<out T> {
    abstract fun provide(): T
}
