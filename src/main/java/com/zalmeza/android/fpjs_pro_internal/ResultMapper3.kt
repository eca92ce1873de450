/*
 * Converts an Outcome holding a DeviceInfo list into a named Signal whose value is a map of two
 * aggregate figures from ListMetrics plus one map per element under the key "el". An empty list
 * and any error both become failures, but with different status codes, so callers can tell them
 * apart.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ResultMapper3 {
    private val resultName: String = EncodedString.ElementListResultName.value()

    fun toApiResult(
        outcome: Outcome<List<DeviceInfo>, ItemStore.State>,
    ): ApiResult<Map<String, Any?>> =
        when (outcome) {
            is Success -> {
                // Each element is flattened into its own map of fields, and the serial entry is
                // added only when serial is non-null, so element maps can differ in their key
                // sets.
                val errors = outcome.value
                // An empty list counts as a failure rather than a success with no elements:
                // Success(emptyList()) yields a Failure with ServerError.
                if (errors.isEmpty())
                    Signal.Failure(
                        name = resultName,
                        value = null,
                        status = StatusCode.Failure.ServerError
                    )
                else
                    Signal.Success(
                        name = resultName,
                        value = mapOf(
                            EncodedString.ElementListLongKey.value() to ListMetrics.calDiff(errors),
                            EncodedString.ElementListIntKey.value() to ListMetrics.countOccurrences(errors),
                            "el" to errors.map { error ->
                                mapOf(
                                    EncodedString.BrandKey.value() to error.manufacturer,
                                    EncodedString.ModelKey.value() to error.model,
                                    EncodedString.CodeKey.value() to error.sdkVersion,
                                    EncodedString.HardwareKey.value() to error.getCode(),
                                    EncodedString.TotalMemoryKey.value() to error.totalMemory,
                                    EncodedString.ManufacturerKey.value() to error.freeMemory,
                                    EncodedString.ReleaseKey.value() to error.usedMemory,
                                    EncodedString.BootTimeKey.value() to error.bootTime,
                                    EncodedString.KernelKey.value() to error.diskTotal,
                                    EncodedString.DiskFreeKey.value() to error.diskFree
                                ).plus(
                                    error.serial?.let { serial ->
                                        mapOf(EncodedString.SerialKey.value() to serial)
                                    }.orEmpty()
                                )
                            }
                        )
                    )
            }

            is Err -> {
                // Any ItemStore.State error maps to Unknown, which keeps it distinct from the
                // empty-list ServerError case.
                Signal.Failure(
                    name = resultName,
                    value = null,
                    status = StatusCode.Failure.Unknown
                )
            }
        }
}
