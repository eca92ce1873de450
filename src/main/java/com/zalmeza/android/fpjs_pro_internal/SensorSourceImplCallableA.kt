/*
 * Callable that reads one sensor through SensorSourceImpl.readSensor when a SensorConfig flag
 * allows it, and otherwise yields an empty list. The config comes from
 * SensorSourceImpl.dispatchOptions, with the source in the argument array, and is cast to
 * SensorConfig.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.hardware.Sensor
import java.util.concurrent.Callable

internal class SensorSourceImplCallableA(private val sensorSource: SensorSourceImpl, private val sensor: Sensor) : Callable<List<List<Float>>>
{
    /**
     * The config is fetched again for the flag and for each of the three arguments below, so an
     * enabled call makes four dispatchOptions calls.
     */
    override fun call(): List<List<Float>> =
        if ((SensorSourceImpl.dispatchOptions(HexUtils.currentUptime(), 2126027287, HexUtils.currentUptime(), arrayOf<Any>(sensorSource), HexUtils.currentUptime(), HexUtils.currentUptime(), -2126027286) as SensorConfig).isEnabledA)
            /**
             * Argument order is sizeC, timeoutB, sizeB; CallableB passes sizeA, timeoutA, sizeD.
             */
            sensorSource.readSensor(
                sensor,
                (SensorSourceImpl.dispatchOptions(HexUtils.currentUptime(), 2126027287, HexUtils.currentUptime(), arrayOf<Any>(sensorSource), HexUtils.currentUptime(), HexUtils.currentUptime(), -2126027286) as SensorConfig).sizeC,
                (SensorSourceImpl.dispatchOptions(HexUtils.currentUptime(), 2126027287, HexUtils.currentUptime(), arrayOf<Any>(sensorSource), HexUtils.currentUptime(), HexUtils.currentUptime(), -2126027286) as SensorConfig).timeoutB,
                (SensorSourceImpl.dispatchOptions(HexUtils.currentUptime(), 2126027287, HexUtils.currentUptime(), arrayOf<Any>(sensorSource), HexUtils.currentUptime(), HexUtils.currentUptime(), -2126027286) as SensorConfig).sizeB)
        else
            emptyList()
}
