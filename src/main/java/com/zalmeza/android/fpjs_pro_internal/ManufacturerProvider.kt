/*
 * Supplies the device manufacturer string from Build as a Function0.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Build
import kotlin.jvm.functions.Function0

object ManufacturerProvider : Function0<String> {
    override fun invoke(): String {
        return Build.MANUFACTURER
    }
}
