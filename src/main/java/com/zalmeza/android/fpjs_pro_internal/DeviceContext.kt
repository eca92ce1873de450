/*
 * Gives callers the wrapped context and turns a battery health code into text. Both functions are
 * in the companion and take their input as arguments, so callers pass the holder in rather than
 * calling members on it.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.os.BatteryManager

/**
 * The application context handed to BatteryCapacityProvider and BatteryHealthProvider.
 */
internal class DeviceContext(private val context: Context) {

    companion object {
        /**
         * Reads the private context for callers outside the class.
         */
        fun contextOf(owner: DeviceContext): Context = owner.context

        // Names a BatteryManager.EXTRA_HEALTH code; an unlisted code gives its number.
        fun healthName(health: Int): String = when (health) {
            // Example: BATTERY_HEALTH_GOOD gives "good", while a code missing from this list, such
            // as 42, gives "42".
            BatteryManager.BATTERY_HEALTH_GOOD -> "good"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
            BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over voltage"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "unspecified failure"
            BatteryManager.BATTERY_HEALTH_COLD -> "cold"
            BatteryManager.BATTERY_HEALTH_UNKNOWN -> "unknown"
            else -> health.toString()
        }
    }
}
