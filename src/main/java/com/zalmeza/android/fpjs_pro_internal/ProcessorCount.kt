/*
 * Exposes Runtime.availableProcessors as a no-argument function, read anew on each call.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ProcessorCount : () -> Int {
    override fun invoke(): Int {
        return processorCount()
    }
    fun processorCount():Int {
        return Runtime.getRuntime().availableProcessors()
    }
}
