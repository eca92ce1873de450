package com.zalmeza.android.fpjs_pro_internal

internal object VisitorRecordsConverter {
    private val resultKey: String = StateSingletons.ContentSensitivity.key()

    fun toApiResult(responses: List<VisitorRecord>): ApiResult<List<Map<String, Any>>> =
        Signal.Success(resultKey,
            responses.map { record ->
                mapOf(
                    StateSingletons.FingerprintKey.key() to record.fingerprint,
                    StateSingletons.TimestampKey.key() to record.timestamp
                )
            }
        )
}
