package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.util.DisplayMetrics

/**
 * Hands WidthReader, DensityReader and DensityDpiReader the context's current display metrics.
 */
internal class DisplayMetricsHolder(private val context: Context) {
    val displayMetrics: DisplayMetrics
        get() = context.resources.displayMetrics
}
