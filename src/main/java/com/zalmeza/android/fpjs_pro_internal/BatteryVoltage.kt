/*
 * Returns the voltage extra from the reader's battery intent unchanged, throwing
 * IllegalStateException when it cannot be read.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.BatteryManager

/**
 * Reads battery voltage from [BatteryStatusReader].
 */
internal class BatteryVoltage(private val reader: BatteryStatusReader) : () -> Int {
    override fun invoke(): Int {
        // The -1 default stands for both a null intent and a missing extra; any negative value
        // throws.
        val voltage = reader.batteryIntent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) ?: -1
        if (voltage < 0) {
            throw IllegalStateException("Voltage unavailable")
        }
        return voltage
    }
}
