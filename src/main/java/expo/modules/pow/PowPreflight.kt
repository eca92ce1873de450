/*
 * Runs a fixed sequence of device, attestation, network and clock probes, records each as a
 * PreflightCheck, predicts a trust tier locally, then asks the switch host for a verdict. run
 * drives the whole flow. serverVerdict picks one of three server preflight routes from the
 * attestation result, the parsed challenge and Play services availability. The small helpers turn
 * probe results into pass, warn, fail or skip checks. Each run builds its own PowApi, and
 * PowApi.cleanup runs in a finally block on every exit path, including exceptions and
 * cancellation.
 */
package expo.modules.pow

import android.content.Context
import android.util.Log
import java.security.SecureRandom
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Native preflight: runs the local device, network and clock checks, predicts
 * the trust tier locally and asks the switch for a server verdict.
 */
internal object PowPreflight {

    private const val TAG = "PowPreflight"

    /**
     * A blank userJwt means no server challenge is requested. A null or blank fingerprintApiKey
     * skips FINGERPRINT. BACKUP_ROUTE is probed only when both fallback hosts are non-blank.
     */
    data class Params(
        val userId: String,
        val deviceId: String,
        val userJwt: String,
        val switchHost: String,
        val validationHost: String,
        val switchFallbackHost: String? = null,
        val validationFallbackHost: String? = null,
        val fingerprintApiKey: String?,
        val fingerprintEndpointUrl: String?,
        val devInsecureTls: Boolean
    )

    private const val WS_PROBE_TIMEOUT_MS = 8000L
    /**
     * Clock thresholds compare the absolute device-to-server skew: at least 10 s gives warn, at
     * least 60 s gives fail.
     */
    private const val CLOCK_WARN_MS = 10_000L
    private const val CLOCK_FAIL_MS = 60_000L
    /**
     * Bounds how long the App Check token fetch may block the server verdict before falling back
     * to preflightNone.
     */
    private const val APPCHECK_TIMEOUT_MS = 15_000L

    /**
     * 16 fresh random bytes, used as the attestation challenge only when no server challenge was
     * obtained or parsed.
     */
    fun randomChallenge(): ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }

    /** Returns the checks, the predicted tier and the server verdict as a map. */
    suspend fun run(context: Context, params: Params): Map<String, Any?> {
        // A null versionName or any lookup failure falls back to "0", so building the user agent
        // never throws here.
        val appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
        } catch (_: Throwable) { "0" }
        val cmdApi = PowApi(
            userAgent = PowApi.buildUserAgent(appVersion),
            insecureTls = PowTls.insecureAllowed(context, params.devInsecureTls)
        )

        try {
            val checks = mutableListOf<PreflightCheck>()

            // ── Hardware and environment probes ──
            checks += PowDeviceSignals.keystore()
            val (fcmCheck, hasFcm) = PowDeviceSignals.playServices(context)
            checks += fcmCheck
            checks += PowDeviceSignals.emulator()
            checks += PowDeviceSignals.osVersion()
            checks += PowDeviceSignals.notificationPermission(context)
            checks += PowDeviceSignals.developerOptions(context)
            checks += PreflightCheck("PLAY_INTEGRITY", "skip")
            checks += PreflightCheck("PACKAGE_SIGNATURE", "skip")
            checks += PreflightCheck("APP_ATTEST_SUPPORT", "skip")

            // ── Hardware attestation, with a server challenge when a user JWT is present ──
            val challengeHex = if (params.userJwt.isNotBlank()) {
                withContext(Dispatchers.IO) { cmdApi.preflightChallenge(params.switchHost, params.userJwt) }
            } else null
            val challenge = challengeHex?.let {
                // Malformed hex from the server becomes null instead of throwing, so attestation
                // falls back to a random challenge.
                runCatching { WireCodec.hexToBytes(it) }.getOrNull()
            }
            // The challenge hex is forwarded only when it decoded. A key attested over the random
            // fallback is therefore never sent down the attestation route.
            val safeChallengeHex = if (challenge != null) challengeHex else null

            val attest = withContext(Dispatchers.IO) { PowKeystore.generateProbeAttestedKey(challenge ?: randomChallenge()) }
            // Only a Generated result counts as a TEE. Other results give warn, and the reason
            // detail is filled only for Unsupported.
            val teePresent = attest is PowKeystore.AttestedKeyResult.Generated
            if (teePresent) {
                checks += PreflightCheck("HARDWARE_ATTESTATION", "pass")
            } else {
                checks += PreflightCheck(
                    "HARDWARE_ATTESTATION", "warn",
                    code = "TEE_UNAVAILABLE",
                    detail = (attest as? PowKeystore.AttestedKeyResult.Unsupported)?.reason
                )
            }

            // ── Connectivity and clock probes ──
            val switchTime = withContext(Dispatchers.IO) { cmdApi.probeSystemTime(params.switchHost) }
            // advisory = false, so an unreachable switch gives fail rather than warn.
            checks += reachabilityCheck("SWITCH_NODE", switchTime, advisory = false)
            if (switchTime.reachable) {
                checks += PreflightCheck("CONNECTIVITY", "pass")
            } else {
                checks += PreflightCheck("CONNECTIVITY", "fail")
            }
            // Clock skew is measured against the switch's reported time; a null time gives skip.
            checks += clockCheck(switchTime.serverTimeMs)

            // The validation host is probed even when the switch was unreachable, and its failure
            // is also blocking.
            val validationProbe = withContext(Dispatchers.IO) { cmdApi.probeSystemTime(params.validationHost) }
            checks += reachabilityCheck("VALIDATION_NODE", validationProbe, advisory = false)

            checks += wsHealthCheck(cmdApi, params.switchHost)
            // Backup route is only probed when both fallback hosts exist.
            val fbSwitch = params.switchFallbackHost
            val fbVal = params.validationFallbackHost
            checks += if (!fbSwitch.isNullOrBlank() && !fbVal.isNullOrBlank()) {
                // Only the fallback switch host is probed; the fallback validation host just gates
                // whether the probe runs.
                wsHealthCheck(cmdApi, fbSwitch, id = "BACKUP_ROUTE")
            } else PreflightCheck("BACKUP_ROUTE", "skip")

            // Device fingerprint (advisory).
            val sealed: String? = if (params.fingerprintApiKey.isNullOrBlank()) {
                checks += PreflightCheck("FINGERPRINT", "skip")
                null
            } else {
                // A TrustSealer that fails to construct is logged and treated like a missing
                // result, so FINGERPRINT gives warn, not an error.
                val ts = try {
                    TrustSealer(context, params.fingerprintApiKey, params.fingerprintEndpointUrl)
                } catch (e: Exception) {
                    Log.w(TAG, "TrustSealer init failed: ${e.message}")
                    null
                }
                val sealedResult = ts?.getSealedResult()
                checks += if (sealedResult != null) {
                    PreflightCheck("FINGERPRINT", "pass")
                } else {
                    PreflightCheck("FINGERPRINT", "warn")
                }
                sealedResult
            }

            // ── Local tier prediction and server verdict ──
            val predictedTier = predictTier(teePresent, hasFcm)
            val server = withContext(Dispatchers.IO) {
                serverVerdict(context, cmdApi, params, attest, safeChallengeHex, hasFcm, sealed)
            }

            // Checks keep their insertion order, which matches the probe order above.
            return mapOf(
                "checks" to checks.map { it.toMap() },
                "predictedTier" to predictedTier,
                "server" to server
            )
        } finally {
            // Cleanup runs even under cancellation and off the main thread.
            withContext(NonCancellable + Dispatchers.IO) {
                // NonCancellable lets cleanup finish even when the calling coroutine was
                // cancelled.
                PowApi.cleanup()
            }
        }
    }

    // Server preflight call; returns the verdict as a map or null.
    internal suspend fun serverVerdict(
        context: Context,
        api: PowApi,
        params: Params,
        attest: PowKeystore.AttestedKeyResult,
        challengeHex: String?,
        playAvailable: Boolean,
        trustSealed: String?
    ): Map<String, Any?>? {
        // Route choice: attestation only when a key was generated and a parsed server challenge
        // exists. Otherwise preflightNone when Play services are absent. Otherwise App Check,
        // falling back to preflightNone when no token arrives.
        val verdict = when {
            attest is PowKeystore.AttestedKeyResult.Generated && challengeHex != null -> {
                @Suppress("DEPRECATION")
                val throwawayKid = try {
                    PowKeystore.ensureHeartbeatKey()
                } catch (e: Exception) {
                    Log.w(TAG, "heartbeat key for preflight attest failed: ${e.message}")
                    // A key failure returns null from serverVerdict itself, so "server" in run's
                    // result is null.
                    return null
                }
                api.preflightAttest(
                    params.switchHost, params.userJwt, challengeHex,
                    attest.chainB64Der, attest.publicKeyB64Der, throwawayKid,
                    params.deviceId, trustSealed
                )
            }
            !playAvailable -> {
                @Suppress("DEPRECATION")
                val throwawayKid = try {
                    PowKeystore.ensureSoftwareKey()
                } catch (e: Exception) {
                    Log.w(TAG, "software key for preflight none failed: ${e.message}")
                    return null
                }
                api.preflightNone(params.switchHost, params.userJwt, throwawayKid, params.deviceId, trustSealed)
            }
            else -> {
                // Play services without attestation: App Check, or preflightNone without a token.
                val throwawayKid = try {
                    PowKeystore.ensureSoftwareKey()
                } catch (e: Exception) {
                    Log.w(TAG, "software key for preflight appcheck failed: ${e.message}")
                    return null
                }
                // App Check init failures are only logged, so a token is still attempted. A null
                // or timed-out token falls back to preflightNone.
                val tokenResult = fetchAppCheckToken(context)
                if (tokenResult != null) {
                    api.preflightAppCheck(
                        params.switchHost, params.userJwt, tokenResult, throwawayKid,
                        params.deviceId, trustSealed
                    )
                } else {
                    api.preflightNone(params.switchHost, params.userJwt, throwawayKid, params.deviceId, trustSealed)
                }
            }
        }
        // A null response from any route yields null; otherwise only tier, reasons and disposition
        // are kept.
        return verdict?.let {
            mapOf("tier" to it.tier, "reasons" to it.reasons, "disposition" to it.disposition)
        }
    }

    private suspend fun fetchAppCheckToken(context: Context): String? {
        try {
            // Ensure FirebaseApp + AppCheckTokenManager are initialized before use.
            FirebaseAppCheckInitializer.initialize(context)
            AppCheckTokenManager.initialize(context)
        } catch (e: Exception) {
            Log.w(TAG, "AppCheck init in preflight failed: ${e.message}")
        }
        // withTimeoutOrNull turns a fetch lasting more than 15 s into null, which serverVerdict
        // treats as having no token.
        return withTimeoutOrNull(APPCHECK_TIMEOUT_MS) { AppCheckTokenManager.getToken() }
    }

    /** pass=reachable, warn (advisory) or fail (blocking) by `advisory`. */
    private fun reachabilityCheck(
        id: String, probe: PowApi.ProbeResult, advisory: Boolean
    ): PreflightCheck = when {
        // Every caller in this object passes advisory = false, so an unreachable host always gives
        // fail here.
        probe.reachable -> PreflightCheck(id, "pass")
        advisory -> PreflightCheck(id, "warn")
        else -> PreflightCheck(id, "fail")
    }

    private fun clockCheck(serverTimeMs: Long?): PreflightCheck {
        if (serverTimeMs == null) return PreflightCheck("CLOCK", "skip")
        // A positive skew means the device clock is ahead of the server. Example: the device is
        // 75,000 ms ahead, 75,000 ≥ 10,000 gives warn, and the detail reads "+75s".
        val skew = System.currentTimeMillis() - serverTimeMs
        val abs = abs(skew)
        val status = when {
            abs >= CLOCK_FAIL_MS -> "fail"
            abs >= CLOCK_WARN_MS -> "warn"
            else -> "pass"
        }
        // Skew detail only on warn/fail.
        val detail = if (status == "pass") null else formatSkew(skew)
        return PreflightCheck("CLOCK", status, detail = detail)
    }

    private fun formatSkew(deltaMs: Long): String {
        val sign = if (deltaMs >= 0) "+" else "-"
        val abs = abs(deltaMs)
        // Below 90 s the skew shows in whole seconds, otherwise in whole minutes, truncated.
        // Example: −150,000 ms gives "-2m" and −89,999 ms gives "-89s".
        return if (abs < 90_000) "${sign}${abs / 1000}s" else "${sign}${abs / 60_000}m"
    }

    /**
     * WebSocket reachability probe against the given host; advisory, so a
     * failure or timeout yields warn.
     */
    private suspend fun wsHealthCheck(
        api: PowApi, switchHost: String, id: String = "WS_REACHABILITY",
    ): PreflightCheck {
        val wsUrl = switchHost.replaceFirst("https://", "wss://")
            .replaceFirst("http://", "ws://") + "/v3/ws/health"
        // A timeout after 8 s returns null, which counts as false, giving warn.
        val ok = withTimeoutOrNull(WS_PROBE_TIMEOUT_MS) { api.wsHealthProbe(wsUrl) } ?: false
        return if (ok) PreflightCheck(id, "pass")
        else PreflightCheck(id, "warn")
    }

    // Local tier prediction: TEE present → full (green/yellow boot) or reduced,
    // else Play services → checked, else none.
    private fun predictTier(teePresent: Boolean, playAvailable: Boolean): String {
        val tier: PowTrustTier = when {
            teePresent -> {
                val boot = PowDeviceSignals.verifiedBootState()
                // Boot state "green" or "yellow" gives FULL; any other value, including an unknown
                // one, gives REDUCED.
                if (boot == "green" || boot == "yellow") PowTrustTier.FULL else PowTrustTier.REDUCED
            }
            playAvailable -> PowTrustTier.CHECKED
            else -> PowTrustTier.NONE
        }
        // Returns the tier's wire string so it can be placed directly into the result map.
        return tier.wire
    }
}
