/*
 * Function object returning densityDpi from the holder's current display metrics.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class DensityDpiReader(private val holder: DisplayMetricsHolder) : () -> Int {
    override fun invoke(): Int = holder.displayMetrics.densityDpi
}
