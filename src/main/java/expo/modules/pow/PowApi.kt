/*
 * Wraps the blocking OkHttp calls a device makes to a switch host and a validation host:
 * onboarding, preflight verdicts, re-attestation pickup, licence binding, certificate renewal,
 * heartbeat key updates and heartbeat submission. Each public call builds a request carrying a
 * fresh traceparent and the configured User-Agent, then runs it on the shared httpClient or on a
 * caller-supplied client. It folds the response into a small result type instead of throwing.
 * Non-2xx statuses and exceptions are logged and reported to Crashlytics through recordHttpFailure
 * or recordTransportError before returning. Onboard, preflight and device calls share the helpers
 * onboardCall, preflightCall and deviceCall, and every call blocks the calling thread until the
 * response is read.
 */
package expo.modules.pow

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor's interceptor and dns only configure httpClient; quickClient inherits both
 * because it is derived from httpClient.
 */
class PowApi(
    private val userAgent: String,
    insecureTls: Boolean = false,
    interceptor: Interceptor? = null,
    dns: Dns = Ipv4FirstDns,
) {

    /**
     * status holds the HTTP code, or -1 when the request threw before any response arrived.
     */
    data class ProbeResult(val status: Int, val serverTimeMs: Long?) {
        /**
         * Any HTTP answer counts as reachable, including 401 or 503; only the -1 transport-failure
         * status gives false.
         */
        val reachable: Boolean get() = status > 0
    }

    /**
     * onboardChallenge maps a thrown exception, including a malformed success body, to Failed with
     * status -1 and a null retryAfterMs.
     */
    sealed class ChallengeResult {
        data class Ok(val challengeHex: String) : ChallengeResult()
        data class Failed(val status: Int, val body: String, val retryAfterMs: Long?) : ChallengeResult()
        /**
         * Chosen only for a 401 under mTLS, or a 401 whose body is exactly "unauthorized",
         * ignoring case and surrounding whitespace.
         */
        data object Unauthorized : ChallengeResult()
        data class RateLimited(val retryAfterMs: Long?) : ChallengeResult()
    }

    /**
     * Chooses both the URL family and the client: Jwt adds a Bearer header and goes to /v3/onboard
     * on httpClient, while Mtls sends no Authorization header and goes to /v3/device/reattest on
     * its own client.
     */
    sealed class OnboardAuth {

        data class Jwt(val token: String) : OnboardAuth()

        data class Mtls(val client: OkHttpClient) : OnboardAuth()
    }

    sealed class OnboardResult {
        data class Issued(val certificatePem: String) : OnboardResult()
        /**
         * retryAfterMs comes from the body's retryAfter in seconds when present, otherwise from
         * the Retry-After header.
         */
        data class Unchanged(val trustTier: String?, val retryAfterMs: Long?) : OnboardResult()
        /**
         * Only for a non-2xx response whose JSON body StructuredFailure.parse accepts; other
         * failures become Failed.
         */
        data class Rejected(val httpStatus: Int, val failure: StructuredFailure) : OnboardResult()
        data class Failed(val httpStatus: Int, val body: String, val retryAfterMs: Long? = null) : OnboardResult()
        /**
         * Carries the exception thrown by the call itself, such as a timeout or DNS failure.
         */
        data class TransportError(val error: Exception) : OnboardResult()
    }

    /**
     * NothingToCollect stands for a 401 from the pickup endpoint; Failed(-1) means the request
     * threw.
     */
    sealed class PickupResult {
        data class Ok(val certificatePem: String) : PickupResult()
        data object NothingToCollect : PickupResult()
        data class Failed(val status: Int) : PickupResult()
    }

    data class PreflightVerdict(
        val tier: String,
        val reasons: List<String>,
        val disposition: String?,
    )

    /**
     * certificatePem is non-null only for a 2xx response whose JSON body has a non-blank
     * clientCertificate; body is kept either way.
     */
    data class RenewResult(val status: Int, val certificatePem: String?, val body: String)

    /**
     * On a transport exception, status is -1 and body holds the exception message instead of a
     * server response.
     */
    data class HttpResult(val status: Int, val body: String)

    data class StructuredFailure(
        val terminal: Boolean,
        val retryable: Boolean,
        val code: String,
        val retryPath: String?,
        val message: String?,
        val disposition: String?,
    ) {

        /**
         * An explicit non-blank disposition wins. Otherwise the flags decide; for example,
         * terminal=true with retryable=true gives BLOCK_RETRYABLE, and the parse defaults
         * (terminal true, retryable false) give BLOCK.
         */
        fun resolveDisposition(): String = when {
            !disposition.isNullOrBlank() -> disposition
            terminal && retryable -> "BLOCK_RETRYABLE"
            terminal -> "BLOCK"
            else -> "RETRY"
        }

        companion object {

            /**
             * Returns null unless the content type mentions application/json, the body is
             * non-blank JSON and it has a "code" key. A missing terminal defaults to true and a
             * missing retryable to false, and blank optional strings become null.
             */
            fun parse(contentType: String?, body: String?): StructuredFailure? {
                // A substring test after lowercasing, so "Application/JSON; charset=utf-8" still
                // matches.
                if (contentType == null || !contentType.lowercase(Locale.ROOT).contains("application/json")) return null
                if (body.isNullOrBlank()) return null
                return try {
                    val json = JSONObject(body)
                    // "code" is the only required field; without it the body is treated as
                    // unstructured and the caller falls back to Failed.
                    if (!json.has("code")) return null
                    StructuredFailure(
                        terminal = json.optBoolean("terminal", true),
                        retryable = json.optBoolean("retryable", false),
                        code = json.getString("code"),
                        retryPath = json.optString("retryPath").ifBlank { null },
                        message = json.optString("message").ifBlank { null },
                        disposition = json.optString("disposition").ifBlank { null },
                    )
                } catch (_: Exception) {
                    // Malformed JSON or a non-string code ends up here, so parsing never throws to
                    // the caller.
                    null
                }
            }
        }
    }

    /**
     * Built once per instance with a 30 s connect timeout and 10 s read and write timeouts, then
     * registered in the companion's live set so cleanup can reach its pool.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder().apply {

        // Must run inside the builder's apply, before the timeout calls, because the DNS resolver
        // and interceptor are part of the same chain that build() freezes.
        dns(dns)

        if (interceptor != null) addInterceptor(interceptor)
    }
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .apply { if (insecureTls) PowTls.applyInsecure(this) }
        .build()
        .also { synchronized(live) { live.add(it) } }

    /**
     * Shares httpClient's connection pool, DNS and interceptors through newBuilder and only
     * shortens the connect timeout to 10 s. It is built lazily, on the first quick probe.
     */
    private val quickClient: OkHttpClient by lazy {
        httpClient.newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    private fun onboardUrl(switchHost: String, auth: OnboardAuth, handler: String): String =
        when (auth) {
            is OnboardAuth.Jwt -> "$switchHost/v3/onboard/$handler"
            is OnboardAuth.Mtls -> "$switchHost/v3/device/reattest/$handler"
        }

    /**
     * Asks the switch for a nonce on the ATTESTED path and classifies the reply; the Ok challenge
     * is what onboardAttest later sends back as nonceHex.
     */
    fun onboardChallenge(switchHost: String, auth: OnboardAuth): ChallengeResult {
        val traceparent = generateTraceparent()
        val body = JSONObject().put("path", "ATTESTED")
        val url = onboardUrl(switchHost, auth, "challenge")
        val endpoint = "/" + url.substringAfter("//").substringAfter("/")
        val reqBuilder = Request.Builder().url(url)
        if (auth is OnboardAuth.Jwt) reqBuilder.header("Authorization", "Bearer ${auth.token}")
        reqBuilder
            .header("traceparent", traceparent)
            .header("User-Agent", userAgent)
            .post(body.toString().toRequestBody("application/json".toMediaType()))

        // An Mtls auth carries its own client, so the TLS client identity comes from that client
        // and not from httpClient.
        val client = (auth as? OnboardAuth.Mtls)?.client ?: httpClient
        return try {
            // use closes the response even on the early returns and throws inside the when.
            client.newCall(reqBuilder.build()).execute().use { resp ->
                val bodyStr = resp.body?.string() ?: ""
                when {
                    resp.isSuccessful -> {
                        // A non-JSON body or a missing "challenge" throws here; the catch below
                        // then reports it as a transport error with status -1.
                        val json = JSONObject(bodyStr)
                        ChallengeResult.Ok(json.getString("challenge"))
                    }

                    // Checked before the 401 case, so a rate limit always yields RateLimited with
                    // any Retry-After delay.
                    resp.code == 429 -> {
                        recordHttpFailure(endpoint, resp.code, traceparent, bodyStr)
                        ChallengeResult.RateLimited(retryAfterMs(resp))
                    }

                    // Under JWT, a 401 with any other body falls through to Failed, so callers can
                    // tell a rejected token from other 401 replies.
                    resp.code == 401 && (auth is OnboardAuth.Mtls
                        || bodyStr.trim().equals("unauthorized", ignoreCase = true)) -> {
                        recordHttpFailure(endpoint, resp.code, traceparent, bodyStr)
                        ChallengeResult.Unauthorized
                    }

                    else -> {
                        recordHttpFailure(endpoint, resp.code, traceparent, bodyStr)
                        ChallengeResult.Failed(resp.code, bodyStr, retryAfterMs(resp))
                    }
                }
            }
        } catch (e: Exception) {
            recordTransportError(endpoint, traceparent, e)
            // -1 marks "no HTTP status" and matches the status convention used by the other result
            // types.
            ChallengeResult.Failed(-1, e.message ?: "transport error", null)
        }
    }

    /**
     * Reads only the delta-seconds form: "120" gives 120000 and "-5" is clamped to 0, while an
     * HTTP-date or a missing header gives null.
     */
    private fun retryAfterMs(resp: Response): Long? =
        resp.header("Retry-After")?.toLongOrNull()?.coerceAtLeast(0)?.times(1000)

    /**
     * Posts the attestation evidence to the attest handler; nonceHex is the challenge from
     * onboardChallenge.
     */
    fun onboardAttest(
        switchHost: String,
        auth: OnboardAuth,
        nonceHex: String,
        attestationChainB64Der: List<String>,
        mtlsPublicKeyB64Der: String,
        heartbeatPublicKeyB64Der: String,
        deviceId: String,
        trustSealed: String?,
    ): OnboardResult {
        val body = JSONObject().apply {
            put("nonce", nonceHex)
            // JSONArray keeps the list order, so the chain is sent in the order the caller
            // supplied.
            put("attestationChain", JSONArray(attestationChainB64Der))
            put("mtlsPublicKey", mtlsPublicKeyB64Der)
            put("heartbeatPublicKey", heartbeatPublicKeyB64Der)
            put("deviceId", deviceId)
            // trustSealed is omitted entirely when null, rather than sent as JSON null.
            if (trustSealed != null) put("trustSealed", trustSealed)
        }
        return onboardCall(onboardUrl(switchHost, auth, "attest"), auth, body, emptyMap())
    }

    /**
     * The App Check token travels only in the X-Firebase-AppCheck header, not in the JSON body.
     */
    fun onboardAppCheck(
        switchHost: String,
        auth: OnboardAuth,
        appCheckToken: String,
        publicKeyB64Der: String,
        deviceId: String,
        trustSealed: String?,
    ): OnboardResult {
        val body = JSONObject().apply {
            put("publicKey", publicKeyB64Der)
            put("deviceId", deviceId)
            if (trustSealed != null) put("trustSealed", trustSealed)
        }
        return onboardCall(
            onboardUrl(switchHost, auth, "appcheck"), auth, body,
            mapOf("X-Firebase-AppCheck" to appCheckToken),
        )
    }

    companion object {

        /**
         * Tag for the android.util.Log warnings written by both record functions.
         */
        private const val TAG = "PowApi"

        /** Every client built, so that [cleanup] can release their idle connections. */
        private val live = java.util.Collections.newSetFromMap(java.util.WeakHashMap<OkHttpClient, Boolean>())

        /** Closes the idle pooled connections of every client. */
        fun cleanup() = synchronized(live) { live.forEach { it.connectionPool.evictAll() } }

        /**
         * Request header that onboardNone adds when given the string built by downgradeHeader.
         */
        const val HEADER_DOWNGRADE = "X-Pow-Downgrade"
        /**
         * Matches every character that is not an uppercase letter, digit or underscore, so replace
         * deletes it.
         */
        private val DOWNGRADE_CODE_CHARS = Regex("[^A-Z0-9_]")

        /**
         * Builds "p1=…;p2=…" from two optional codes. For example, p1="no key!" and p2=null give
         * "p1=NOKEY". It returns null when both are null or clean to empty, so the header can be
         * left out.
         */
        fun downgradeHeader(p1: String?, p2: String?): String? {
            val parts = listOf("p1" to p1, "p2" to p2).mapNotNull { (phase, code) ->
                if (code == null) return@mapNotNull null
                // Uppercasing happens before filtering, so lowercase letters survive. The
                // 40-character cap applies to the cleaned code.
                val clean = code.uppercase(Locale.ROOT).replace(DOWNGRADE_CODE_CHARS, "").take(40)
                if (clean.isEmpty()) null else "$phase=$clean"
            }
            return parts.joinToString(";").takeIf { it.isNotEmpty() }
        }

        /**
         * Builds a W3C Trace Context header: version 00, a random 32-hex-digit trace id, a random
         * 16-hex-digit parent id and the sampled flag 01. Every call makes a new one, so each
         * request is traced on its own.
         */
        fun generateTraceparent(): String {
            val random = SecureRandom()
            val traceId = ByteArray(16).also { random.nextBytes(it) }.toHex()
            val parentId = ByteArray(8).also { random.nextBytes(it) }.toHex()
            return "00-$traceId-$parentId-01"
        }

        /**
         * Java's %x adds 256 to a negative Byte, so each byte becomes exactly two lowercase
         * digits; for example, -1 becomes "ff".
         */
        private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

        /**
         * Combines the given app version with the OS release and device model read from
         * android.os.Build at call time.
         */
        fun buildUserAgent(appVersion: String): String =
            "unity-android/$appVersion (Android ${android.os.Build.VERSION.RELEASE}; ${android.os.Build.MODEL})"

        /**
         * Logs a warning, then sets Crashlytics custom keys, overwriting whatever the previous
         * failure set, and records a synthetic non-fatal exception. The message is added to the
         * Crashlytics log only when non-blank, truncated to 200 characters.
         */
        fun recordHttpFailure(endpoint: String, status: Int, traceparent: String, message: String?) {
            android.util.Log.w(TAG, "http_failure endpoint=$endpoint status=$status trace=$traceparent")
            // Any Crashlytics exception is swallowed, so failure reporting can never change the
            // result a caller gets.
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("traceparent", traceparent)
                crashlytics.setCustomKey("http_status", status)
                crashlytics.setCustomKey("endpoint", endpoint)
                if (!message.isNullOrBlank()) {
                    crashlytics.log("[pow] $endpoint HTTP $status: ${message.take(200)}")
                }
                // A fresh Exception is recorded even though nothing was thrown, so the HTTP
                // failure shows up as a non-fatal event.
                crashlytics.recordException(Exception("pow $endpoint HTTP $status"))
            } catch (_: Exception) {

            }
        }

        /**
         * Same reporting as recordHttpFailure, but http_status is set to 0 and the real exception
         * is recorded with its stack trace.
         */
        fun recordTransportError(endpoint: String, traceparent: String, error: Exception) {
            android.util.Log.w(
                TAG,
                "transport_error endpoint=$endpoint trace=$traceparent error=${error.message}"
            )
            try {
                FirebaseCrashlytics.getInstance().apply {
                    setCustomKey("traceparent", traceparent)
                    setCustomKey("http_status", 0)
                    setCustomKey("endpoint", endpoint)
                    recordException(error)
                }
            } catch (_: Exception) {

            }
        }
    }

    /**
     * Sends a GET and keeps only the status and the server Date header, as epoch milliseconds. A
     * quick probe uses quickClient's shorter connect timeout and is tagged with IngressProbeTag.
     */
    fun probeReachability(url: String, userJwt: String?, quick: Boolean = false): ProbeResult {
        val traceparent = generateTraceparent()
        val reqBuilder = Request.Builder().url(url)
            .header("traceparent", traceparent)
            .header("User-Agent", userAgent)
        // A null or blank JWT sends the probe without any Authorization header.
        if (!userJwt.isNullOrBlank()) {
            reqBuilder.header("Authorization", "Bearer $userJwt")
        }
        if (quick) reqBuilder.tag(IngressProbeTag::class.java, IngressProbeTag)
        val client = if (quick) quickClient else httpClient
        val endpoint = "/" + url.substringAfter("//").substringAfter("/")
        return try {
            client.newCall(reqBuilder.get().build()).execute().use { resp ->
                resp.body?.close()
                // getDate returns null when Date is missing or unparseable, so serverTimeMs can be
                // null even on a reachable host.
                ProbeResult(resp.code, resp.headers.getDate("Date")?.time)
            }
        } catch (e: Exception) {
            recordTransportError(endpoint, traceparent, e)
            // Only exceptions reach here; every HTTP status, error or not, returns through the
            // block above without being recorded.
            ProbeResult(-1, null)
        }
    }

    /** The switch's `Date` and whether it answers at all. */
    fun probeSystemTime(host: String): ProbeResult = probeReachability("$host/v3/time", null)

    /** True when a WebSocket to [wsUrl] opens; it is closed again at once. */
    suspend fun wsHealthProbe(wsUrl: String): Boolean = suspendCancellableCoroutine { cont ->
        val ws = httpClient.newWebSocket(Request.Builder().url(wsUrl).header("User-Agent", userAgent).build(),
            object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    // Code 1000 is a normal closure; the socket is only needed to prove that the
                    // upgrade succeeded.
                    webSocket.close(1000, null)
                    // The isActive guard keeps a later callback, such as a failure after
                    // cancellation, from resuming the continuation twice.
                    if (cont.isActive) cont.resume(true)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    if (cont.isActive) cont.resume(false)
                }
            })
        // Cancelling the coroutine tears down a socket that is still connecting, so no callback
        // outlives the caller.
        cont.invokeOnCancellation { ws.cancel() }
    }

    /**
     * Returns the preflight challenge, or null for a non-2xx reply, a blank or missing challenge,
     * or any exception.
     */
    fun preflightChallenge(switchHost: String, userJwt: String): String? {
        val traceparent = generateTraceparent()
        val body = JSONObject().put("path", "ATTESTED")
        val req = Request.Builder().url("$switchHost/v3/preflight/challenge")
            .header("Authorization", "Bearer $userJwt")
            .header("traceparent", traceparent)
            .header("User-Agent", userAgent)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        return try {
            httpClient.newCall(req).execute().use { resp ->
                val bodyStr = resp.body?.string() ?: ""
                if (resp.isSuccessful) {
                    // Malformed JSON throws here and is caught below, where it is recorded as a
                    // transport error rather than an HTTP failure.
                    JSONObject(bodyStr).optString("challenge").ifBlank { null }
                } else {
                    recordHttpFailure("/v3/preflight/challenge", resp.code, traceparent, bodyStr)
                    null
                }
            }
        } catch (e: Exception) {
            recordTransportError("/v3/preflight/challenge", traceparent, e)
            null
        }
    }

    /**
     * Same body as onboardAttest, but it always authenticates with the user JWT and returns a
     * verdict instead of a certificate.
     */
    fun preflightAttest(
        switchHost: String,
        userJwt: String,
        nonceHex: String,
        attestationChainB64Der: List<String>,
        mtlsPublicKeyB64Der: String,
        heartbeatPublicKeyB64Der: String,
        deviceId: String,
        trustSealed: String?,
    ): PreflightVerdict? {
        val body = JSONObject().apply {
            put("nonce", nonceHex)
            put("attestationChain", JSONArray(attestationChainB64Der))
            put("mtlsPublicKey", mtlsPublicKeyB64Der)
            put("heartbeatPublicKey", heartbeatPublicKeyB64Der)
            put("deviceId", deviceId)
            if (trustSealed != null) put("trustSealed", trustSealed)
        }
        return preflightCall("$switchHost/v3/preflight/attest", userJwt, body, emptyMap())
    }

    /**
     * Mirrors onboardAppCheck against the preflight endpoint, again passing the token only in a
     * header.
     */
    fun preflightAppCheck(
        switchHost: String,
        userJwt: String,
        appCheckToken: String,
        publicKeyB64Der: String,
        deviceId: String,
        trustSealed: String?,
    ): PreflightVerdict? {
        val body = JSONObject().apply {
            put("publicKey", publicKeyB64Der)
            put("deviceId", deviceId)
            if (trustSealed != null) put("trustSealed", trustSealed)
        }
        return preflightCall(
            "$switchHost/v3/preflight/appcheck", userJwt, body,
            mapOf("X-Firebase-AppCheck" to appCheckToken),
        )
    }

    /**
     * Mirrors onboardNone without any downgrade header; it sends only the key, device id and
     * optional trustSealed.
     */
    fun preflightNone(
        switchHost: String,
        userJwt: String,
        publicKeyB64Der: String,
        deviceId: String,
        trustSealed: String?,
    ): PreflightVerdict? {
        val body = JSONObject().apply {
            put("publicKey", publicKeyB64Der)
            put("deviceId", deviceId)
            if (trustSealed != null) put("trustSealed", trustSealed)
        }
        return preflightCall("$switchHost/v3/preflight/none", userJwt, body, emptyMap())
    }

    /**
     * Shared by the three preflight calls. It returns null for a non-2xx status, a missing tier or
     * any exception, and otherwise a verdict with reasons in server order.
     */
    private fun preflightCall(
        url: String,
        userJwt: String,
        body: JSONObject,
        extraHeaders: Map<String, String>,
    ): PreflightVerdict? {
        val traceparent = generateTraceparent()
        val endpoint = "/" + url.substringAfter("//").substringAfter("/")
        val reqBuilder = Request.Builder().url(url)
            .header("Authorization", "Bearer $userJwt")
            .header("traceparent", traceparent)
            .header("User-Agent", userAgent)
        // Extra headers are applied after the fixed ones, and header() replaces values, so an
        // extra entry with the same name would win.
        extraHeaders.forEach { (k, v) -> reqBuilder.header(k, v) }
        reqBuilder.post(body.toString().toRequestBody("application/json".toMediaType()))
        return try {
            httpClient.newCall(reqBuilder.build()).execute().use { resp ->
                val bodyStr = resp.body?.string() ?: ""
                if (!resp.isSuccessful) {
                    recordHttpFailure(endpoint, resp.code, traceparent, bodyStr)
                    null
                } else {
                    val json = JSONObject(bodyStr)
                    // A blank tier returns null from preflightCall itself; use still closes the
                    // response because it is inline with a finally.
                    val tier = json.optString("tier").ifBlank { return null }
                    val reasonsArr = json.optJSONArray("reasons")
                    // A missing reasons array gives an empty list. A non-string element makes
                    // getString throw, which turns the whole verdict into null.
                    val reasons = if (reasonsArr != null) {
                        (0 until reasonsArr.length()).map { reasonsArr.getString(it) }
                    } else emptyList()
                    PreflightVerdict(tier, reasons, json.optString("disposition").ifBlank { null })
                }
            }
        } catch (e: Exception) {
            recordTransportError(endpoint, traceparent, e)
            null
        }
    }

    /**
     * Onboards without attestation evidence. The optional downgradeHeader string is forwarded as
     * X-Pow-Downgrade.
     */
    fun onboardNone(
        switchHost: String,
        auth: OnboardAuth,
        publicKeyB64Der: String,
        deviceId: String,
        trustSealed: String?,
        downgradeHeader: String? = null,
    ): OnboardResult {
        val body = JSONObject().apply {
            put("publicKey", publicKeyB64Der)
            put("deviceId", deviceId)
            if (trustSealed != null) put("trustSealed", trustSealed)
        }
        val extra = if (downgradeHeader != null) mapOf(HEADER_DOWNGRADE to downgradeHeader) else emptyMap()
        return onboardCall(onboardUrl(switchHost, auth, "none"), auth, body, extra)
    }

    /**
     * Collects a certificate with the caller's client. A 2xx body may be JSON with
     * clientCertificate or a raw PEM; any other 2xx body is recorded and returned as Failed with
     * its status.
     */
    fun reattestPickup(client: OkHttpClient, switchHost: String): PickupResult {
        val traceparent = generateTraceparent()
        val endpoint = "/v3/device/reattest/certificate"
        val req = Request.Builder().url("$switchHost$endpoint")
            .header("traceparent", traceparent)
            .header("User-Agent", userAgent)
            .get()
            .build()
        return try {
            client.newCall(req).execute().use { resp ->
                val bodyStr = resp.body?.string() ?: ""
                if (resp.isSuccessful) {
                    // JSON is tried first when the trimmed body starts with "{"; malformed JSON
                    // there throws and ends as Failed(-1).
                    val pem = if (bodyStr.trimStart().startsWith("{")) {
                        JSONObject(bodyStr).optString("clientCertificate").ifBlank { null }
                    } else if (bodyStr.contains("-----BEGIN CERTIFICATE-----")) bodyStr else null
                    if (pem == null) {
                        recordHttpFailure(endpoint, resp.code, traceparent, "unparseable pickup body")
                        PickupResult.Failed(resp.code)
                    } else PickupResult.Ok(pem)
                } else if (resp.code == 401) {
                    // A 401 is treated as nothing pending, so it is neither recorded nor returned
                    // as a failure.
                    PickupResult.NothingToCollect
                } else {
                    recordHttpFailure(endpoint, resp.code, traceparent, bodyStr)
                    PickupResult.Failed(resp.code)
                }
            }
        } catch (e: Exception) {
            recordTransportError(endpoint, traceparent, e)
            PickupResult.Failed(-1)
        }
    }

    /**
     * Shared by all onboard calls. A 2xx body is either "unchanged" or carries clientCertificate;
     * a non-2xx body becomes Rejected when structured and Failed otherwise. Any exception becomes
     * TransportError.
     */
    private fun onboardCall(
        url: String,
        auth: OnboardAuth,
        body: JSONObject,
        extraHeaders: Map<String, String>,
    ): OnboardResult {
        val traceparent = generateTraceparent()
        val endpoint = "/" + url.substringAfter("//").substringAfter("/")
        val reqBuilder = Request.Builder().url(url)
        if (auth is OnboardAuth.Jwt) reqBuilder.header("Authorization", "Bearer ${auth.token}")
        reqBuilder.header("traceparent", traceparent).header("User-Agent", userAgent)
        extraHeaders.forEach { (k, v) -> reqBuilder.header(k, v) }
        reqBuilder.post(body.toString().toRequestBody("application/json".toMediaType()))

        val client = (auth as? OnboardAuth.Mtls)?.client ?: httpClient
        return try {
            client.newCall(reqBuilder.build()).execute().use { resp ->
                val bodyStr = resp.body?.string() ?: ""
                if (resp.isSuccessful) {
                    // A 2xx with a non-JSON body returns Failed with the success status and a
                    // fixed message, and no retry delay.
                    val json = try {
                        JSONObject(bodyStr)
                    } catch (e: Exception) {
                        recordHttpFailure(endpoint, resp.code, traceparent, "unparseable onboard body")
                        return@use OnboardResult.Failed(resp.code, "unparseable onboard response")
                    }
                    // The "unchanged" check comes first, so such a reply is never treated as
                    // missing a certificate.
                    if (json.optString("result") == "unchanged") {
                        // -1 marks an absent or non-numeric retryAfter; for example, 30 gives
                        // 30000 ms, and -1 falls back to the Retry-After header.
                        val retryAfterSec = json.optLong("retryAfter", -1)
                        OnboardResult.Unchanged(
                            json.optString("trustTier").ifBlank { null },
                            if (retryAfterSec >= 0) retryAfterSec * 1000 else retryAfterMs(resp),
                        )
                    } else {
                        val pem = json.optString("clientCertificate").ifBlank { null }
                        if (pem == null) {
                            recordHttpFailure(endpoint, resp.code, traceparent, "onboard body without a certificate")
                            OnboardResult.Failed(resp.code, "onboard response without a certificate")
                        } else OnboardResult.Issued(pem)
                    }
                } else {
                    // Every non-2xx is recorded before it is classified, whether or not the body
                    // turns out to be structured.
                    recordHttpFailure(endpoint, resp.code, traceparent, bodyStr)
                    val structured = StructuredFailure.parse(resp.header("Content-Type"), bodyStr)
                    if (structured != null) {
                        OnboardResult.Rejected(resp.code, structured)
                    } else {
                        // Unstructured failures keep the raw body and any Retry-After delay for
                        // the caller.
                        OnboardResult.Failed(resp.code, bodyStr, retryAfterMs(resp))
                    }
                }
            }
        } catch (e: Exception) {
            recordTransportError(endpoint, traceparent, e)
            OnboardResult.TransportError(e)
        }
    }

    /**
     * Posts deviceId and licenceId through the given client, adding leaseId only when non-null.
     */
    fun bindLicence(
        client: OkHttpClient,
        switchHost: String,
        deviceId: String,
        licenceId: String,
        leaseId: String?,
    ): HttpResult = deviceCall(client, "$switchHost/v3/device/bind-licence") { body ->
        body.put("deviceId", deviceId)
        body.put("licenceId", licenceId)
        if (leaseId != null) {
            body.put("leaseId", leaseId)
        }
    }

    fun unbindLicence(
        client: OkHttpClient,
        switchHost: String,
        deviceId: String,
        licenceId: String,
    ): HttpResult = deviceCall(client, "$switchHost/v3/device/unbind-licence") { body ->
        body.put("deviceId", deviceId)
        body.put("licenceId", licenceId)
    }

    /**
     * Posts an empty JSON object, then pulls clientCertificate out of a 2xx body. Parse errors
     * leave pem null but keep status and body.
     */
    fun renewCertificate(
        client: OkHttpClient,
        switchHost: String,
    ): RenewResult {
        val result = deviceCall(client, "$switchHost/v3/device/renew-certificate") { }
        // 200..299 is the same range isSuccessful uses in the other calls.
        val pem = if (result.status in 200..299) {
            try {
                JSONObject(result.body).optString("clientCertificate").ifBlank { null }
            } catch (_: Exception) {
                null
            }
        } else null
        return RenewResult(result.status, pem, result.body)
    }

    /**
     * Posts a JSON body filled in by bodyBuilder through the caller's client, without any
     * Authorization header. Failures are recorded, but the status and body are still returned for
     * the caller to judge.
     */
    private fun deviceCall(
        client: OkHttpClient,
        url: String,
        bodyBuilder: (JSONObject) -> Unit,
    ): HttpResult {
        val traceparent = generateTraceparent()
        val endpoint = "/" + url.substringAfter("//").substringAfter("/")
        val body = JSONObject()
        // bodyBuilder mutates the object in place, before it is serialised into the request.
        bodyBuilder(body)
        val req = Request.Builder().url(url)
            .header("traceparent", traceparent)
            .header("User-Agent", userAgent)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        return try {
            client.newCall(req).execute().use { resp ->
                val respBody = resp.body?.string() ?: ""
                if (!resp.isSuccessful) {
                    recordHttpFailure(endpoint, resp.code, traceparent, respBody)
                }
                HttpResult(resp.code, respBody)
            }
        } catch (e: Exception) {
            recordTransportError(endpoint, traceparent, e)
            // Status -1 with the exception message as body follows the same convention as the
            // other transport failures.
            HttpResult(-1, e.message ?: "transport error")
        }
    }

    /**
     * Same request and result handling as deviceCall, with a body holding only heartbeatPublicKey.
     */
    fun updateHeartbeatKey(
        client: OkHttpClient,
        switchHost: String,
        heartbeatPublicKeyB64Der: String,
    ): HttpResult {
        val traceparent = generateTraceparent()
        val body = JSONObject().put("heartbeatPublicKey", heartbeatPublicKeyB64Der)
        val req = Request.Builder().url("$switchHost/v3/device/update-heartbeat-key")
            .header("traceparent", traceparent).header("User-Agent", userAgent)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        return try {
            client.newCall(req).execute().use { resp ->
                val respBody = resp.body?.string() ?: ""
                if (!resp.isSuccessful) {
                    recordHttpFailure(
                        "/v3/device/update-heartbeat-key", resp.code, traceparent, respBody,
                    )
                }
                HttpResult(resp.code, respBody)
            }
        } catch (e: Exception) {
            recordTransportError("/v3/device/update-heartbeat-key", traceparent, e)
            HttpResult(-1, e.message ?: "transport error")
        }
    }

    /**
     * Posts the bytes unchanged as application/octet-stream on httpClient; nothing here checks
     * their length or content.
     */
    fun submitValidation(validationHost: String, body96: ByteArray): HttpResult {
        val traceparent = generateTraceparent()
        val req = Request.Builder().url("$validationHost/v3/validate/heartbeat")
            .header("traceparent", traceparent)
            .header("User-Agent", userAgent)
            .post(body96.toRequestBody("application/octet-stream".toMediaType()))
            .build()
        return try {
            httpClient.newCall(req).execute().use { resp ->
                val bodyStr = resp.body?.string() ?: ""
                if (!resp.isSuccessful) {
                    recordHttpFailure("/v3/validate/heartbeat", resp.code, traceparent, bodyStr)
                }
                HttpResult(resp.code, bodyStr)
            }
        } catch (e: Exception) {
            recordTransportError("/v3/validate/heartbeat", traceparent, e)
            HttpResult(-1, e.message ?: "transport error")
        }
    }
}
