/*
 * Maps a platform version Outcome to a named Signal, reporting the full SDK value on success or an
 * Unknown failure on any error.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object DeviceInfoResultMapper {
    private val resultName: String = EncodedString.PlatformVersionResultName.value()

    fun toVersionResult(o: Outcome<PlatformVersionInfo, Throwable>) =
        when (o) {
            is Success -> {
                // DeviceInfoFactory leaves platformSdkIntFull null below API 36, so a Success here
                // may carry a null value.
                Signal.Success(
                    name = resultName,
                    value = o.value.platformSdkIntFull
                )
            }

            is Err -> {
                Signal.Failure(
                    name = resultName,
                    value = null,
                    status = StatusCode.Failure.Unknown
                )
            }
        }
}
