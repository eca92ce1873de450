/*
 * Turns the battery intent's level and scale extras into a whole percentage, throwing when either
 * one is missing.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.BatteryManager

/**
 * Computes battery level percentage from [BatteryStatusReader].
 */
internal class BatteryLevel(private val reader: BatteryStatusReader) : () -> Int {
    override fun invoke(): Int {
        val level = reader.batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = reader.batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        if (level < 0 || scale <= 0) {
            throw IllegalStateException("Level or scale unavailable")
        }
        // Integer division truncates: level 37 on scale 40 gives 3700 / 40 = 92.
        return (level * 100) / scale
    }
}
