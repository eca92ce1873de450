package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

/**
 * Holds what the battery readers (BatteryLevel, BatteryHealth, ChargeCounter …) read: the sticky
 * ACTION_BATTERY_CHANGED intent, null when there is none, and the BatteryManager service.
 */
internal class BatteryStatusReader(val context: Context) {

    val batteryIntent: Intent? by lazy {
        // A null receiver returns the current sticky intent without registering anything.
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    val manager: BatteryManager? by lazy { BatteryManagerProvider(this)(SafeWithTimeoutProContext) }
}
