/*
 * Fetches the system BatteryManager using the Context held by BatteryStatusReader.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.os.BatteryManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class BatteryManagerProvider(private val reader: BatteryStatusReader) :
    (SafeWithTimeoutProContext) -> BatteryManager? {

    override fun invoke(ctx: SafeWithTimeoutProContext): BatteryManager? {
        // The safe cast returns null instead of throwing when the service is absent or of another
        // type.
        return reader.context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
    }
}
