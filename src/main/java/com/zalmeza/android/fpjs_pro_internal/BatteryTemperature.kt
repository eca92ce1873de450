/*
 * Returns the temperature extra of the reader's battery intent, throwing when it cannot be read.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.BatteryManager

/**
 * Reads battery temperature from [BatteryStatusReader].
 */
internal class BatteryTemperature(private val reader: BatteryStatusReader) : () -> Int {
    override fun invoke(): Int {
        // A null intent or an absent extra becomes -1 and so fails the check below.
        val temp = reader.batteryIntent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) ?: -1
        if (temp < 0) {
            throw IllegalStateException("Temperature unavailable")
        }
        return temp
    }
}
