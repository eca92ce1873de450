/*
 * Wraps timestamped records in a Signal.Success under a shared key, each record becoming a
 * two-entry map of its value and timestamp.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object VisitorRecordsConverter {
    /**
     * Read once, when the object is first initialized.
     */
    private val resultKey: String = StateSingletons.ContentSensitivity.value

    fun toApiResult(responses: List<TimestampedValue>): ApiResult<List<Map<String, Any>>> =
        Signal.Success(resultKey,
            responses.map { record ->
                mapOf(
                    StateSingletons.FingerprintKey.value to record.value,
                    StateSingletons.TimestampKey.value to record.timestamp
                )
            }
        )
}
