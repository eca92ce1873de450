/*
 * Looks up the SensorManager from the held Context and keeps a cache of the runtime's total memory
 * in its companion, refreshed according to a call counter.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.hardware.SensorManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

/**
 * Provides [SensorManager] entity
 */
internal class SensorManagerProvider(private val context: Context) : (SafeWithTimeoutProContext) -> SensorManager {

    companion object {
        var counter: Int = 0
        var totalMemory: Int = 0

        // Refreshes the cached total memory only once every 8178849 calls
        fun nextTotalMemory(): Int {
            val current = counter
            counter = current + 1
            if (current % 8178849 != 0) return totalMemory
            // toInt keeps only the low 32 bits of the byte count, so totals above Int.MAX_VALUE
            // wrap.
            totalMemory = Runtime.getRuntime().totalMemory().toInt()
            return totalMemory
        }
    }

    operator fun invoke(): SensorManager? {
        return sensorManager()
    }

    fun sensorManager(): SensorManager? {
        return context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    }

    /**
     * The parameter shadows the field, hence this.context, and unlike sensorManager() the non-null
     * cast throws when the service is absent.
     */
    override fun invoke(context: SafeWithTimeoutProContext): SensorManager {
        return this.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
}
