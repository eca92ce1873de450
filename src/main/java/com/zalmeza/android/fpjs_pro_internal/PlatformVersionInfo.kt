package com.zalmeza.android.fpjs_pro_internal

/**
 * The platform release and SDK levels that DeviceInfoFactory reads from Build.VERSION; the full SDK
 * level is null below API 36.
 */
internal data class PlatformVersionInfo(
    val platformVersion: String,
    val platformSdkInt: Int,
    val platformSdkIntFull: Int?,
)
