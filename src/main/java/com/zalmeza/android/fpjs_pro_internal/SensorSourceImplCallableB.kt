/*
 * Callable that returns the float readings from SensorSourceImpl.readSensor for one sensor. The
 * gate flag and all three read parameters are taken from the SensorConfig that
 * SensorSourceImpl.dispatchOptions returns when the source is passed in its argument array.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.hardware.Sensor
import java.util.concurrent.Callable

/**
 * Same shape as SensorSourceImplCallableA but gated by enabledD; returns an empty list without
 * touching the sensor when that flag is off.
 */
internal class SensorSourceImplCallableB(private val sensorSource: SensorSourceImpl, private val sensor: Sensor) : Callable<List<List<Float>>>
{
    /**
     * dispatchOptions runs once for this check and once for each argument below, so an enabled
     * call makes four calls. Each result is cast to SensorConfig, and any other type throws
     * ClassCastException.
     */
    override fun call(): List<List<Float>> =
        if ((SensorSourceImpl.dispatchOptions(HexUtils.currentUptime(), 2126027287, HexUtils.currentUptime(), arrayOf<Any>(sensorSource), HexUtils.currentUptime(), HexUtils.currentUptime(), -2126027286) as SensorConfig).isEnabledD)
            /**
             * Argument order is sizeA, timeoutA, sizeD, unlike CallableA's sizeC, timeoutB, sizeB.
             */
            sensorSource.readSensor(
                sensor,
                (SensorSourceImpl.dispatchOptions(HexUtils.currentUptime(), 2126027287, HexUtils.currentUptime(), arrayOf<Any>(sensorSource), HexUtils.currentUptime(), HexUtils.currentUptime(), -2126027286) as SensorConfig).sizeA,
                (SensorSourceImpl.dispatchOptions(HexUtils.currentUptime(), 2126027287, HexUtils.currentUptime(), arrayOf<Any>(sensorSource), HexUtils.currentUptime(), HexUtils.currentUptime(), -2126027286) as SensorConfig).timeoutA,
                (SensorSourceImpl.dispatchOptions(HexUtils.currentUptime(), 2126027287, HexUtils.currentUptime(), arrayOf<Any>(sensorSource), HexUtils.currentUptime(), HexUtils.currentUptime(), -2126027286) as SensorConfig).sizeD
            )
        else
            emptyList()
}
