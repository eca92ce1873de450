/*
 * Function object returning the display width in pixels from the holder's metrics.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class WidthReader(private val holder: DisplayMetricsHolder) : () -> Int {
    override fun invoke(): Int = holder.displayMetrics.widthPixels
}
