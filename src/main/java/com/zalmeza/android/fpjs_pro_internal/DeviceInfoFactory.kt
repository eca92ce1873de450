package com.zalmeza.android.fpjs_pro_internal

import android.os.Build

internal object DeviceInfoFactory : () -> PlatformVersionInfo {

    /**
     * Delegating to create lets this object be passed wherever a () -> PlatformVersionInfo is expected.
     * Each call reads Build again.
     */
    override fun invoke(): PlatformVersionInfo = create()

    fun create(): PlatformVersionInfo {
        val platformSdkInt = Build.VERSION.SDK_INT
        // SDK_INT_FULL is only available from API 36 on; the build's SDK (35) lacks it, so it is read by name
        val platformSdkIntFull = when (platformSdkInt >= 36) {
            true -> Build.VERSION::class.java.getField("SDK_INT_FULL").getInt(null)
            false -> null
        }

        return PlatformVersionInfo(
            platformVersion = Build.VERSION.RELEASE,
            platformSdkInt = platformSdkInt,
            platformSdkIntFull = platformSdkIntFull
        )
    }
}
