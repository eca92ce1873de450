/*
 * Exposes the first entry of Build.SUPPORTED_ABIS, the device's most preferred ABI, as a
 * no-argument function.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Build

internal object SupportedAbi : () -> String {
    override fun invoke(): String {
        return primaryAbi()
    }

    fun primaryAbi():String {
        return Build.SUPPORTED_ABIS[0]
    }
}
