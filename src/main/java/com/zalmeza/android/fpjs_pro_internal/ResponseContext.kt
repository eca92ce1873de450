/*
 * Follows one network request through its phases and turns what it observed into a list of
 * MetricEntry values. Callers move through phases with setStage and report a failure with
 * recordError. They also write httpStatus, responseSize and headers directly. Leaving a phase
 * stores its duration for the connect and await-response phases, and a failure is mapped to an
 * ErrorType from its cause chain and the phase it hit. buildMetrics then reads this shared state,
 * much of it volatile, and emits name/value/number entries.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.net.ConnectException
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

internal class ResponseContext(url: String?, private val timeoutMs: Int?) {
    companion object {
        private val ISSUER_PATTERN = Regex("")

        @JvmField
        val trackedHeaders: List<String> =
            listOf("Server", "Via", "Content-Type")

        /**
         * Reports at the current stage and leaves out step_ms.
         */
        @JvmStatic
        fun metricsOf(ctx: ResponseContext): List<MetricEntry> =
            ctx.buildMetrics(ctx.currentStage, false)
    }

    private val host: String?

    @JvmField
    var httpStatus: Int? = null

    @Volatile
    @JvmField
    internal var responseSize: Int? = null

    @Volatile
    @JvmField
    internal var headers: Map<String, String> = emptyMap()

    @Volatile
    private var error: Throwable? = null

    @Volatile
    @JvmField
    var errorType: ErrorType? = null

    /**
     * Set only by recordError, and only when the failure was classified as TLS.
     */
    private var tlsRoot: String? = null

    @Volatile
    @JvmField
    var currentStage: SdkInfo

    /**
     * Becomes true once the request leaves WRITE for another phase and is never reset.
     */
    @Volatile
    private var requestSent = false
    private var connectTime: Long? = null
    private var awaitResponseTime: Long? = null
    private var totalTime: Long? = null

    private val startNanos: Long

    init {
        // A null url or any parse failure leaves host null, so the host metric is simply omitted.
        host = try {
            url?.let { URL(it).host }
        } catch (t: Throwable) {
            null
        }
        // The start time and the initial SETUP stage share one timestamp, so totalTime counts from
        // construction.
        startNanos = System.nanoTime()
        currentStage = SdkInfo(RequestPhase.SETUP, startNanos)
    }

    fun setStage(phase: RequestPhase) {
        // Every failure inside is swallowed, so recording a stage never throws into the caller.
        try {
            val stage = currentStage
            val now = System.nanoTime()
            // The outgoing phase is flushed before currentStage is replaced, so its duration is
            // kept; repeating the same phase restarts its clock.
            flush(stage.phase, stage.elapsedMillis())
            // WRITE to AWAIT_RESPONSE marks the request as sent, while WRITE to WRITE does not.
            if (stage.phase == RequestPhase.WRITE && phase != RequestPhase.WRITE) {
                requestSent = true
            }
            currentStage = SdkInfo(phase, now)
            if (phase == RequestPhase.DONE) {
                // Example: reaching DONE 2,500,000,000 ns after construction gives a totalTime of
                // 2500.
                totalTime = (now - startNanos) / 1_000_000
            }
        } catch (_: Throwable) {}
    }

    fun recordError(throwable: Throwable) {
        try {
            val stage = currentStage
            flush(stage.phase, stage.elapsedMillis())
            // currentStage is left unchanged, so the failing phase stays the reported step;
            // totalTime is overwritten even if DONE already set it.
            totalTime = (System.nanoTime() - startNanos) / 1_000_000
            error = throwable
            errorType = classify(throwable, stage.phase)
            if (errorType == ErrorType.TLS) {
                tlsRoot = tlsRootOf(throwable)
            }
        } catch (_: Throwable) {}
    }

    /**
     * Any status other than exactly 200 counts, so 204 or 301 are errors too; a null status is
     * not.
     */
    fun hasHttpError(): Boolean = httpStatus?.let { it != 200 } == true

    fun buildMetrics(stage: SdkInfo, includeStep: Boolean): List<MetricEntry> {
        val metrics = ArrayList<MetricEntry>()
        val type = errorType
        // A recorded errorType wins; otherwise a non-200 status yields the HTTP_STATUS value, and
        // with neither no phase entry is added.
        val metricsErrorPhase = type?.value ?: if (!hasHttpError()) null else ErrorType.HTTP_STATUS.value
        metricsErrorPhase?.let { metrics.add(MetricEntry("phase", it.toString(), 9)) }
        val metricsStepName = stage.phase.label
        metricsStepName?.let { metrics.add(MetricEntry("step", it.toString(), 9)) }
        // The step duration appears only when asked for and no error has been recorded.
        if (includeStep && type == null) {
            val metricsStepMillis = stage.elapsedMillis()
            metricsStepMillis?.let { metrics.add(MetricEntry("step_ms", it.toString(), 9)) }
        }
        val errorCode = error?.let { extractErrno(it) }
        errorCode?.let { metrics.add(MetricEntry("errno", it.toString(), 9)) }
        val reason = error?.let { describeChain(it, 80) }
        reason?.let { metrics.add(MetricEntry("", it.toString(), 9)) }
        tlsRoot?.let { metrics.add(MetricEntry("tls_root", it.toString(), 9)) }
        host?.let { metrics.add(MetricEntry("host", it.toString(), 9)) }
        httpStatus?.let { metrics.add(MetricEntry("http", it.toString(), 9)) }
        metrics.add(MetricEntry("resp", responseStatusMetric().toString(), 9))
        for ((name, value) in headers) {
            // Values are passed through redact with a limit of 60, and a header whose result is
            // null is dropped.
            val v = redact(value, 60)
            if (v == null) continue
            // Names are lowercased with Locale.ROOT, so the result does not depend on the device
            // locale.
            metrics.add(MetricEntry("" + name.lowercase(Locale.ROOT), v.toString(), 1))
        }
        metrics.add(MetricEntry("sent", requestSent.toString(), 9))
        connectTime?.let { metrics.add(MetricEntry("t_conn", it.toString(), 4)) }
        awaitResponseTime?.let { metrics.add(MetricEntry("", it.toString(), 4)) }
        totalTime?.let { metrics.add(MetricEntry("t_total", it.toString(), 4)) }
        timeoutMs?.let { metrics.add(MetricEntry("", it.toString(), 4)) }
        return metrics
    }

    private fun responseStatusMetric(): String {
        val size = responseSize
        // A size of 0 gives "empty" and any other size its number; with no size, a known status
        // gives "unread" and nothing known gives "none".
        if (size != null) return when (size) {
            0 -> "empty"
            else -> size.toString()
        }
        if (httpStatus != null) return "unread"
        return "none"
    }

    private fun tlsRootOf(t: Throwable): String? {
        try {
            // Walks at most four throwables of the cause chain, takes the first
            // CertPathValidatorException carrying X509 certificates, and keeps the last
            // certificate of that path.
            val cert =
                generateSequence(t) { it.cause }
                    .take(4)
                    .filterIsInstance<CertPathValidatorException>()
                    .mapNotNull {
                        it.certPath?.certificates?.filterIsInstance<X509Certificate>()
                    }
                    .firstOrNull()
                    ?.lastOrNull()
            val issuer = cert?.issuerX500Principal?.name
            return issuer?.let {
                val root = ISSUER_PATTERN.find(it)?.groupValues?.get(1) ?: it
                redact(root, 60)
            }
        } catch (_: Throwable) {
            // Any failure while reading the path yields no tls_root entry.
            return null
        }
    }

    private fun flush(phase: RequestPhase, elapsed: Long?) {
        when (phase) {
            // Only connect and await-response durations are kept, and a later visit to the same
            // phase overwrites the earlier value.
            RequestPhase.CONNECT -> connectTime = elapsed
            RequestPhase.AWAIT_RESPONSE -> awaitResponseTime = elapsed
            else -> {}
        }
    }

    // Maps a failure to an error type, looking at up to four causes of the chain and the stage it happened in.
    private fun classify(throwable: Throwable, stage: RequestPhase): ErrorType {
        return when {
            // A config timeout is matched before anything else, whatever the phase.
            throwable is ConfigTimeoutException -> ErrorType.TIMEOUT_CONFIG
            // Failures in BODY are always internal, while in DECODE a non-200 status turns them
            // into HTTP_STATUS.
            stage == RequestPhase.BODY -> ErrorType.INTERNAL
            stage == RequestPhase.DECODE ->
                if (hasHttpError()) ErrorType.HTTP_STATUS else ErrorType.INTERNAL
            else -> {
                val chain = generateSequence(throwable) { it.cause }.take(4).toList()
                when {
                    // Order matters: DNS is tested before TLS, and TLS before CONNECT, so an
                    // UnknownHostException anywhere in the chain gives DNS even if an SSL
                    // exception is also present.
                    chain.any { it is UnknownHostException } -> ErrorType.DNS
                    chain.any {
                        it is SSLHandshakeException ||
                            it is SSLPeerUnverifiedException ||
                            it is CertPathValidatorException ||
                            it is CertificateException
                    } -> ErrorType.TLS
                    chain.any {
                        it is ConnectException ||
                            it is NoRouteToHostException ||
                            it is PortUnreachableException
                    } -> ErrorType.CONNECT
                    stage == RequestPhase.SETUP -> {
                        if (chain.any { it is MalformedURLException || it is ClassCastException }) {
                            ErrorType.INTERNAL
                        } else {
                            ErrorType.CONNECT
                        }
                    }
                    stage == RequestPhase.CONNECT -> {
                        if (chain.any { it is SSLException }) ErrorType.TLS else ErrorType.CONNECT
                    }
                    stage == RequestPhase.WRITE -> ErrorType.WRITE
                    stage == RequestPhase.AWAIT_RESPONSE -> {
                        when {
                            // Only the top throwable is inspected: a timeout whose message
                            // contains "connect" in any case, such as "connect timed out", counts
                            // as CONNECT, and all else as READ.
                            throwable is SocketTimeoutException &&
                                throwable.message?.contains(
                                    "connect",
                                    ignoreCase = true,
                                ) == true -> ErrorType.CONNECT
                            else -> ErrorType.READ
                        }
                    }
                    stage == RequestPhase.READ_BODY -> {
                        if (hasHttpError()) ErrorType.HTTP_STATUS else ErrorType.READ
                    }
                    else -> ErrorType.INTERNAL
                }
            }
        }
    }
}
