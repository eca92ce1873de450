package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.NetworkError

/**
 * Turns what one identification request gave into its outcome. [describe] builds a failure's
 * message from its title, diagnostics domain, kind (null: taken from the request's metrics) and
 * extra fields.
 */
internal object ResponseParser {
    fun parse(
        raw: ResultHolder,
        describe: (String?, String, String?, List<DiagnosticEntry>) -> String
    ): Outcome<FingerprintResponse, Error> {
        // A request that failed before a response is a network error that keeps its cause.
        raw.failure()?.let { failure ->
            return Err(NetworkError(describe("Network error.", "NE", null, emptyList())).apply {
                hasSdkDiagnostics = true
                cause = failure
            })
        }
        val parsed = IdentificationResponse(raw.body(), httpStatusCode = raw.code())
        return parsed.result?.let { Success(it) } ?: Err(parsed.error!!)
    }
}
