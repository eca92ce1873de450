/*
 * Returns the plugged extra from the reader's battery intent as an Int, throwing when it cannot be
 * read.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.BatteryManager

/**
 * Reads plugged source value from [BatteryStatusReader].
 * Throws when unavailable.
 */
internal class PluggedSource(private val reader: BatteryStatusReader) : () -> Int {
    override fun invoke(): Int {
        // -1 covers both a null intent and an absent extra; zero, which Android uses for running
        // on battery, passes the check and is returned.
        val source = reader.batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        if (source < 0) {
            throw IllegalStateException("Plugged source unavailable")
        }
        return source
    }
}
