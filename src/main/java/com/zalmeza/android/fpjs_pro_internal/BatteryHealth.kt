/*
 * Reads the battery health code from the battery intent held by BatteryStatusReader and throws
 * IllegalStateException when it is missing; the companion separately keeps a shared call counter
 * and a cached free-memory value.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.BatteryManager

internal class BatteryHealth(
    private val reader: BatteryStatusReader,
) : () -> Int {

    override fun invoke(): Int {
        // A null intent and an absent extra both yield -1, so both reach the throw below.
        val health = reader.batteryIntent?.getIntExtra(BatteryManager.EXTRA_HEALTH, -1) ?: -1
        if (health < 0) {
            throw IllegalStateException("Health unavailable")
        }
        return health
    }

    companion object {
        @JvmField
        var counter = 0

        @JvmField
        var cachedValue = 0

        // Refreshes the cached free-memory value once every 7,779,756 calls, starting with the first.
        @JvmStatic
        fun nextRoundedFreeMemory(): Int {
            val previous = counter
            counter++
            if (previous % 7_779_756 != 0) return cachedValue
            // Runtime free memory is a Long narrowed with toInt(), and the stored result is what
            // the skipped calls return.
            cachedValue = Runtime.getRuntime().freeMemory().toInt()
            return cachedValue
        }
    }
}
