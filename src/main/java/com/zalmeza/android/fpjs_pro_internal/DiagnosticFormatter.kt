package com.zalmeza.android.fpjs_pro_internal

import android.net.ConnectivityManager
import com.lanmelix.android.Error
import java.util.Locale

/**
 * Builds the diagnostic text appended to error descriptions. Every entry point falls back to the original message when building
 * fails, so telemetry never crashes the caller.
 *
 * Format: `[<domain>-<kind>-<assignmentId>] ` followed by the message and its field bag, limited to 1000 characters in total.
 */
internal object DiagnosticFormatter {

    private val keyCharsRegex = Regex("[^A-Z0-9_]")

    // region # Public entry points

    /**
     * Returns the error description without the SDK diagnostics suffix (` [...]`). Descriptions of errors without SDK diagnostics
     * pass unchanged.
     */
    fun stripSdkDiagnostics(error: Error): String? {
        val description = error.description ?: return null
        // Only descriptions flagged as carrying SDK diagnostics and ending in `]` are searched, so
        // a bracket the server wrote is not cut off.
        val split = description.takeIf { error.hasSdkDiagnostics && it.endsWith("]") }
            ?.lastIndexOf(" [") ?: -1
        // A ` [` at index 0 gives 0 and leaves the text unchanged. Example: `Timeout [x]` becomes
        // `Timeout`.
        return if (split > 0) description.substring(startIndex = 0, endIndex = split) else description
    }

    /** `[UE-INTERNAL-<assignmentId>] <existing><field bag>` */
    fun formatInternalError(existing: String, throwable: Throwable, request: RequestContext): String = runCatching {
        val fields = mutableListOf(DiagnosticEntry("ex", describeChain(throwable, 120), 9))
        fields += DiagnosticEntry("stage", request.stage.label, 9)
        fields += sdkFields(request)
        val prefix = "[" + header("UE", "INTERNAL", request) + "] "
        // The field bag gets what the prefix leaves of the 1000 characters. Example:
        // `[UE-INTERNAL-abc] ` is 18 characters, leaving 982.
        prefix + fitMessage(existing, fields, 1000 - prefix.length)
    }.getOrDefault(existing)

    /** Formats a failed response for the current request; see the overload taking a [RequestContext]. */
    fun formatResponseError(
        existing: String?,
        domain: String,
        response: ResponseContext?,
        networkManager: ConnectivityManager?,
        kind: String?,
        extraFields: List<DiagnosticEntry>
    ): String = formatResponseError(existing, domain, response, networkManager, RequestContext.current(), kind, extraFields)

    /** Formats a failure without network for the current request. */
    fun formatNoNetwork(existing: String, networkManager: ConnectivityManager?): String =
        formatNoNetwork(existing, networkManager, RequestContext.current())

    /**
     * `[CT-<kind>-<assignmentId>] <existing><field bag>`: the request's stage and timings, the endpoint call belonging to
     * [response] (or, without a response, the request's last endpoint call) and the network state. The kind is `SDK-<stage>`
     * (with the sampler kind for network-stage failures without an error type), `NET-<errorType>` or the upper-cased [source].
     */
    fun formatCapturedEvent(
        existing: String,
        source: String,
        request: RequestContext?,
        networkManager: ConnectivityManager?,
        response: ResponseContext? = null
    ): String = runCatching {
        val now = ArgumentHelper.currentTimeMillis()
        // Endpoint timings count only when the endpoint's settings are the very object passed as
        // the response (identity, not equality), so another call's timing is never reported under
        // this response.
        val endpoint = request?.endpoint?.takeIf { response == null || it.metrics === response }
        val matched = response ?: endpoint?.metrics
        val fields = mutableListOf<DiagnosticEntry>()
        fields += DiagnosticEntry("src", source, 9)
        if (request != null) {
            fields += DiagnosticEntry("stage", request.stage.label, 9)
            // Without a request start or a current time, no elapsed time is computed and the field
            // is left out.
            val elapsed = request.startTimeMs?.let { start -> now?.let { it - start } }
            elapsed?.let { fields += DiagnosticEntry("elapsed_ms", it.toString(), 9) }
            request.timeoutMs?.let { fields += DiagnosticEntry("timeout_ms", it.toString(), 9) }
            val signalsStart = request.signalsStartMs
            // Without a signals start, the elapsed time counts as pre-signals time only while queued or configuring.
            val preSignals = signalsStart?.let { start -> request.startTimeMs?.let { start - it } }
                ?: elapsed.takeIf { request.stage == Stage.QUEUED || request.stage == Stage.CONFIG }
            preSignals?.let { fields += DiagnosticEntry("t_pre", it.toString(), 9) }
            // While signals are still running there is no end time, so the current time is used
            // instead.
            val signals = signalsStart?.let { start -> (request.signalsEndMs ?: now)?.let { it - start } }
            signals?.let { fields += DiagnosticEntry("t_signals", it.toString(), 9) }
        }
        if (endpoint != null) {
            val network = endpoint.value?.let { start -> now?.let { it - start } }
            network?.let { fields += DiagnosticEntry("t_net", it.toString(), 9) }
            fields += DiagnosticEntry("endpoint", endpoint.sampleRate.toString(), 9)
        }
        val sampler = matched?.currentStage
        // Sampler fields need both a matched response and its sampler.
        if (matched != null && sampler != null) fields += matched.buildMetrics(sampler, true)
        fields += (request?.networkStatus(networkManager) ?: NetworkStatus.create(networkManager)).toEntries()
        fields += sdkFields(request)
        val kind = when (source) {
            "sdk" -> {
                val stage = request?.stage
                // The sampler kind is appended only at the network stage with no error type,
                // giving `SDK-NETWORK_<SAMPLER KIND>`.
                if (stage == Stage.NETWORK && sampler != null && matched?.errorType == null) {
                    "SDK-" + stage.label.uppercase(Locale.ROOT) + "_" + sampler.phase.label.uppercase(Locale.ROOT)
                } else {
                    "SDK-" + (stage?.label?.uppercase(Locale.ROOT) ?: "UNKNOWN")
                }
            }

            "network" -> "NET-" + (matched?.errorType?.value ?: "UNKNOWN")

            else -> source.uppercase(Locale.ROOT)
        }
        // Without a request the assignment id is dropped from the header, e.g. `[CT-SDK-UNKNOWN]
        // `.
        val prefix = "[" + header("CT", kind, request) + "] "
        prefix + fitMessage(existing, fields, 1000 - prefix.length)
    }.getOrDefault(existing)

    // endregion

    // region # Private builders

    /**
     * `[<domain>-<kind>-<assignmentId>] <existing><field bag>`. Without an explicit [kind] it is taken from the response: its
     * error type, `HTTP_STATUS`, `RESPONSE` when it has a body, otherwise `UNKNOWN`.
     */
    private fun formatResponseError(
        existing: String?,
        domain: String,
        response: ResponseContext?,
        networkManager: ConnectivityManager?,
        request: RequestContext?,
        kind: String?,
        extraFields: List<DiagnosticEntry>
    ): String = runCatching {
        val fields = mutableListOf<DiagnosticEntry>()
        fields += extraFields
        if (response != null) fields += ResponseContext.metricsOf(response)
        // The endpoint is reported only when its settings are the same object as [response].
        request?.endpoint?.takeIf { it.metrics === response }
            ?.let { fields += DiagnosticEntry("endpoint", it.sampleRate.toString(), 9) }
        fields += (request?.networkStatus(networkManager) ?: NetworkStatus.create(networkManager)).toEntries()
        fields += sdkFields(request)
        val resolvedKind = kind ?: when {
            response == null -> "UNKNOWN"
            // `!!` is needed because the smart cast from the null check above does not carry over
            // to `errorType`.
            response.errorType != null -> response.errorType!!.value
            response.hasHttpError() -> ErrorType.HTTP_STATUS.value
            response.responseSize != null -> "RESPONSE"
            else -> "UNKNOWN"
        }
        val prefix = "[" + header(domain, resolvedKind, request) + "] "
        prefix + fitMessage(existing, fields, 1000 - prefix.length)
    }.getOrDefault(existing ?: "")

    /** `[NU-NO_NETWORK-<assignmentId>] <existing><field bag>` */
    private fun formatNoNetwork(existing: String, networkManager: ConnectivityManager?, request: RequestContext?): String = runCatching {
        val fields = mutableListOf<DiagnosticEntry>()
        fields += (request?.networkStatus(networkManager) ?: NetworkStatus.create(networkManager)).toEntries()
        fields += sdkFields(request)
        val prefix = "[" + header("NU", "NO_NETWORK", request) + "] "
        prefix + fitMessage(existing, fields, 1000 - prefix.length)
    }.getOrDefault(existing)

    // endregion

    // region # Composition

    /** Fields describing a structured error: blank values, the `Unknown` event id and a server message equal to [unknownToken] are left out. */
    fun errorFields(errorCode: String?, eventId: String?, serverMessage: String?, unknownToken: String?): List<DiagnosticEntry> = buildList {
        errorCode?.takeIf { it.isNotBlank() }?.let { add(DiagnosticEntry("code", redact(it, 80), 9)) }
        // `Unknown` is compared case-sensitively, so other spellings are kept.
        eventId?.takeIf { it.isNotBlank() && it != "Unknown" }?.let { add(DiagnosticEntry("event_id", redact(it, 80), 9)) }
        serverMessage?.takeIf { it.isNotBlank() && it != unknownToken }?.let { add(DiagnosticEntry("srv_msg", redact(it, 150), 9)) }
    }

    /** Upper-cases the key, replaces anything outside `[A-Z0-9_]` with `_` and keeps at most 80 characters; empty keys become `UNKNOWN`. */
    fun normalizeKey(key: String): String =
        keyCharsRegex.replace(key.uppercase(Locale.ROOT), "_").take(80).ifEmpty { "UNKNOWN" }

    /** `<domain>-<kind>[-<assignmentId>]` */
    private fun header(domain: String, kind: String, request: RequestContext?): String =
        listOfNotNull(domain, kind, request?.assignmentId).joinToString(separator = "-")

    /**
     * `aid` is added only when there is a request. `sdk` is always present.
     */
    private fun sdkFields(request: RequestContext?): List<DiagnosticEntry> = listOfNotNull(
        DiagnosticEntry("sdk", "4.3.0", 9),
        request?.let { DiagnosticEntry("aid", it.assignmentId, 9) }
    )

    // endregion
}
