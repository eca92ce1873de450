package com.zalmeza.android.fpjs_pro_internal

import android.hardware.Sensor
import android.hardware.SensorManager
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The options that SensorSourceImplCallableA/B read back through dispatchOptions.
 */
internal typealias SensorConfig = CaptureOptions

/**
 * Reads the accelerometer (xRows, through SensorSourceImplCallableA) and the gyroscope (yRows,
 * through SensorSourceImplCallableB) at once; a missing sensor gives an empty list.
 */
internal class SensorSourceImpl(private val sensorManager: SensorManager, private val options: CaptureOptions) : SensorSourceProvider {

    companion object {
        /**
         * Returns the options of the SensorSourceImpl in args[0]; the other arguments are the
         * callers' keys and noise values.
         */
        @JvmStatic
        fun dispatchOptions(noise: Int, key: Int, secondNoise: Int, args: Array<Any>, thirdNoise: Int, lastNoise: Int, keyComplement: Int): Any =
            (args[0] as SensorSourceImpl).options
    }

    override fun getGrid(): PointGrid {
        val executor = Executors.newFixedThreadPool(2)
        try {
            val xRows = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { executor.submit(SensorSourceImplCallableA(this, it)) }
            val yRows = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)?.let { executor.submit(SensorSourceImplCallableB(this, it)) }
            return PointGrid(xRows?.get() ?: emptyList(), yRows?.get() ?: emptyList())
        } finally {
            executor.shutdown()
        }
    }

    /**
     * Listens at the given sampling period until maxReadings events arrived or timeoutMillis
     * passed, and returns the first three axis values of each event, at most maxReadings rows.
     */
    fun readSensor(sensor: Sensor, samplingPeriodUs: Int, timeoutMillis: Long, maxReadings: Int): List<List<Float>> {
        val latch = CountDownLatch(maxReadings)
        val readings = LinkedList<List<Float>>()
        val collector = SensorEventCollector(latch, readings)
        if (!sensorManager.registerListener(collector, sensor, samplingPeriodUs, CallbackThread.getCallbackThread())) {
            return emptyList()
        }
        try {
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS)
        } finally {
            sensorManager.unregisterListener(collector)
        }
        // The collector adds on the callback thread: copy the rows there.
        val rows = AwaitableValue<List<List<Float>>>()
        CallbackThread.getExecutor().execute { rows.accept(readings.take(maxReadings)) }
        rows.latch.await()
        return rows.value
    }
}
