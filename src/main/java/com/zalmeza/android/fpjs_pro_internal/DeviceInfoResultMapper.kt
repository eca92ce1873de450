package com.zalmeza.android.fpjs_pro_internal

internal object DeviceInfoResultMapper {
    private val resultName: String = EncodedString.PlatformVersionResultName.value()

    fun toVersionResult(o: Outcome<DeviceInfo, Throwable>) =
        when (o) {
            is Success -> {
                Signal.Success(
                    resultName = resultName,
                    payload = o.value.platformSdkIntFull
                )
            }

            is Err -> {
                Signal.Failure(
                    resultName = resultName,
                    error = null,
                    errorKind = StatusCode.Failure.Unknown
                )
            }
        }
}
