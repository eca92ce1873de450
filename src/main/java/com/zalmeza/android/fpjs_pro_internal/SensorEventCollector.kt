/*
 * Sensor listener that shares a latch and a reading list with its creator: each event counts the
 * latch down and, when it has values, appends one reading to the list.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import java.util.LinkedList
import java.util.concurrent.CountDownLatch

internal class SensorEventCollector(private val latch: CountDownLatch, private val readings: LinkedList<List<Float>>) : SensorEventListener
{
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int)
    {}

    override fun onSensorChanged(event: SensorEvent?)
    {
        // A null event or values array still counts the latch down but adds nothing to readings.
        latch.countDown()
        // Only the first three axis values are kept.
        readings.add(event?.values?.let { listOf(it[0], it[1], it[2]) } ?: return)
    }
}
