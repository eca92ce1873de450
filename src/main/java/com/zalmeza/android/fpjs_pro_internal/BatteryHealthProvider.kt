/*
 * Reports battery health by reading the sticky battery-changed broadcast and mapping its health
 * code to a name through DeviceContext.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

internal class BatteryHealthProvider(private val owner: DeviceContext) : () -> String {

    override fun invoke(): String {
        // Passing a null receiver only fetches the current sticky broadcast, and !! throws if
        // there is none.
        val batteryStatus: Intent =
            DeviceContext.contextOf(owner).registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))!!
        val batteryInt = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)
        return if (batteryInt != -1) {
            DeviceContext.healthName(batteryInt)
        } else {
            ""
        }
    }
}
