/*
 * Exposes the reader's technology extra as a non-null string.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.BatteryManager

/**
 * Reads battery technology string from [BatteryStatusReader].
 */
internal class BatteryTechnology(private val reader: BatteryStatusReader) : () -> String {
    override fun invoke(): String {
        // Both a null intent and an absent extra reach the throw, so callers never get null.
        return reader.batteryIntent?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
            ?: throw IllegalStateException("Technology unavailable")
    }
}
