/*
 * Reads battery capacity by reflectively building the hidden PowerProfile class with the owner's
 * Context and returning its getBatteryCapacity result as text.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context

internal class BatteryCapacityProvider(private val owner: DeviceContext) : () -> String {

    override fun invoke(): String {
        // Reflection and cast failures are not caught here and reach the caller.
        val powerProfileClass = Class.forName("com.android.internal.os.PowerProfile")
        val context = DeviceContext.contextOf(owner)
        val powerProfileInstance = powerProfileClass.getConstructor(Context::class.java).newInstance(context)
        val batteryCapacity = Class.forName("com.android.internal.os.PowerProfile")
            .getMethod("getBatteryCapacity").invoke(powerProfileInstance) as Double
        return batteryCapacity.toString()
    }
}
