/*
 * Queries the charge counter property through the reader's BatteryManager instead of the battery
 * intent.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.BatteryManager

internal class ChargeCounter(
    private val owner: BatteryStatusReader,
) : () -> Int {

    override fun invoke(): Int {
        // A null manager is mapped to Int.MIN_VALUE, so it fails the same check as that sentinel
        // returned by getIntProperty.
        val counter = owner.manager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) ?: Int.MIN_VALUE
        if (counter == Int.MIN_VALUE) {
            throw IllegalStateException("Charge counter unavailable")
        }
        return counter
    }
}
