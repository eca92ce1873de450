package com.zalmeza.android.fpjs_pro_internal

import android.os.Build

internal object DeviceInfoFactory : () -> DeviceInfo {

    /**
     * Delegating to create lets this object be passed wherever a () -> DeviceInfo is expected.
     * Each call reads Build again.
     */
    override fun invoke(): DeviceInfo = create()

    fun create(): DeviceInfo {
        val platformSdkInt = Build.VERSION.SDK_INT
        // SDK_INT_FULL is only available from API 36 on
        val platformSdkIntFull = when (platformSdkInt >= 36) {
            true -> Build.VERSION.SDK_INT_FULL
            false -> null
        }

        return DeviceInfo(
            platformVersion = Build.VERSION.RELEASE,
            platformSdkInt = platformSdkInt,
            platformSdkIntFull = platformSdkIntFull
        )
    }
}
