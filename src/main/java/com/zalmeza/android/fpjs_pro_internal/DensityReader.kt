/*
 * Function object returning the density scale factor from the holder's display metrics.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class DensityReader(private val holder: DisplayMetricsHolder) : () -> Float {
    override fun invoke(): Float = holder.displayMetrics.density
}
