package com.zalmeza.android.fpjs_pro_internal

/**
 * The base of the collected raw signals (SignalFactory's, CpuInfoProvider): value is what each one
 * holds. The Java signals pass null to the constructor and keep their value themselves.
 */
abstract class Provider<out T>(initial: T? = null) {
    abstract val value: T
}
