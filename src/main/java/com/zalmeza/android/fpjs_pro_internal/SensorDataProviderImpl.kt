package com.zalmeza.android.fpjs_pro_internal

import android.hardware.SensorManager

/**
 * The device's sensors, and their readings taken under the given capture options (the options in
 * force when none are given).
 */
internal class SensorDataProviderImpl(
    private val sensorManager: SensorManager,
    private val optionsProvider: OptionsProvider,
) {
    fun sensors(): List<KeyValuePair> = SensorLister(sensorManager).entries

    fun readings(options: CaptureOptions?): PointGrid =
        SensorSourceBuilder(sensorManager, optionsProvider.options).withOptions(options).build().grid
}
