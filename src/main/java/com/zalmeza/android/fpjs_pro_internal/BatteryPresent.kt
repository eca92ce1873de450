/*
 * Reports whether the battery intent marks a battery as present.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.BatteryManager

/**
 * Reads battery presence boolean from [BatteryStatusReader].
 */
internal class BatteryPresent(private val reader: BatteryStatusReader) : () -> Boolean {
    override fun invoke(): Boolean {
        if (reader.batteryIntent == null) {
            throw IllegalStateException("Battery intent unavailable")
        }
        val intent = reader.batteryIntent!!
        // A missing present extra reads as false; only a null intent throws, as checked above.
        return intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)
    }
}
