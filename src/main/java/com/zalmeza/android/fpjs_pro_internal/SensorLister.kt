/*
 * Lists every sensor from the SensorManager as a name and vendor pair. The listing runs inside a
 * lambda that is handed to a static method resolved through MethodResolver, using the same
 * argument layout as the device ID lookup. Any result that is not a List becomes an empty list.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.hardware.Sensor
import android.hardware.SensorManager
import android.text.TextUtils
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0

class SensorLister(private val sensorManager: SensorManager?) : EntryListProvider {

    @Suppress("UNCHECKED_CAST")
    override fun getEntries(): List<KeyValuePair> {
        val computation: () -> List<KeyValuePair> = {
            buildSensorList()
        }
        // The argument order must match the resolve type list: a Long, two Booleans, the
        // Function0, an Int and a nullable Object.
        val protectedArgs = arrayOf<Any?>(0L, false, false, computation, 7, null)
        val result: Any? = try {
            val cached = MethodResolver.cached(-1559867877)
            val method = (cached ?: MethodResolver.resolve(
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                52 - TextUtils.indexOf("", "", 0),
                (ViewConfiguration.getTapTimeout() shr 16) + 897,
                -73416351,
                false,
                "setPivotYN16904",
                arrayOf<Class<*>>(
                    Long::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Function0::class.java,
                    Int::class.java,
                    Any::class.java
                )
            )) as Method
            method.invoke(null, *protectedArgs)
        } catch (e: Throwable) {
            // Rethrows the cause wrapped by the reflective call, or the exception itself when
            // there is no cause.
            throw e.cause ?: e
        }
        // A failed kotlin.Result comes back as its failure holder, which is not a List
        return result as? List<KeyValuePair> ?: emptyList()
    }

    private fun buildSensorList(): List<KeyValuePair> {
        // A null sensorManager, list, name or vendor makes !! throw when the lambda runs.
        val sensors = sensorManager!!.getSensorList(Sensor.TYPE_ALL)!!
        return sensors.map { sensor ->
            KeyValuePair(sensor!!.name!!, sensor.vendor!!)
        }
    }
}
