/*
 * Supplies the device model string from Build as a Function0.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Build
import kotlin.jvm.functions.Function0

object ModelProvider : Function0<String> {
    override fun invoke(): String {
        return Build.MODEL
    }
}
