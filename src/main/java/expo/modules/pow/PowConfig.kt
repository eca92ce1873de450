package expo.modules.pow

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Everything the connection layer needs, handed in at `pow.configure()` time.
 */
data class PowConfig(
    val userId: String,
    val deviceId: String,
    val userJwt: String,
    val license: PowLicense,
    /** Base URL of the switch host; also the source of the WebSocket URL. */
    val switchHost: String,
    /** Base URL of the validation host. */
    val validationHost: String,
    /**
     * Optional failover hosts. Both must be usable to enable the fallback
     * route; see [usableFallback].
     */
    val switchFallbackHost: String? = null,
    val validationFallbackHost: String? = null,
    val ffRootKeys: String? = null,
    /** Fingerprint API key; `null` is a supported state. */
    val fingerprintApiKey: String?,
    /** Optional fingerprint endpoint URL; `null` when not configured. */
    val fingerprintEndpointUrl: String? = null,
    /** Development-only TLS flag; defaults to `false`. */
    val devInsecureTls: Boolean = false,
) {
    /** True when identity + both hosts are present — the prerequisite to connecting at all. */
    fun isComplete(): Boolean =
        userId.isNotBlank() && deviceId.isNotBlank() && switchHost.isNotBlank() && validationHost.isNotBlank()

    /** True when [other] carries the same configuration, ignoring `userJwt`. */
    fun sameIdentityAs(other: PowConfig): Boolean =
        copy(userJwt = "") == other.copy(userJwt = "")

    /** The failover pair, or `null` unless both fallback hosts are usable. */
    val fallbackHosts: Pair<String, String>?
        get() {
            // Both fallbacks must pass, so a usable switch fallback with a blank validation
            // fallback still yields null.
            val switch = usableFallback(switchHost, switchFallbackHost) ?: return null
            val validation = usableFallback(validationHost, validationFallbackHost) ?: return null
            return switch to validation
        }

    val fallbackConfigured: Boolean get() = fallbackHosts != null

    /**
     * With no usable fallback pair, FALLBACK resolves to the primary host.
     */
    fun switchHostFor(ingress: Ingress): String =
        if (ingress == Ingress.FALLBACK) fallbackHosts?.first ?: switchHost else switchHost

    fun validationHostFor(ingress: Ingress): String =
        if (ingress == Ingress.FALLBACK) fallbackHosts?.second ?: validationHost else validationHost

    fun wsUrlFor(ingress: Ingress): String =
        switchHostFor(ingress).replaceFirst("https://", "wss://").replaceFirst("http://", "ws://") + "/v3/ws"

    /** The switch WebSocket URL on the primary ingress. */
    val wsUrl: String get() = wsUrlFor(Ingress.PRIMARY)

    companion object {
        /**
         * Returns the trimmed fallback if it is an origin-only URL (no path,
         * query or credentials), uses https unless the primary is http, and
         * differs from the primary's host and port; otherwise `null`.
         */
        fun usableFallback(primary: String, fallback: String?): String? {
            val trimmed = fallback?.trim()?.trimEnd('/') ?: return null
            if (trimmed.isEmpty()) return null
            val url = trimmed.toHttpUrlOrNull() ?: return null
            // OkHttp reports "/" as the path of a bare origin, so any other path rejects the
            // fallback.
            if (url.encodedPath != "/" || url.query != null || url.username.isNotEmpty() || url.password.isNotEmpty()) return null
            // An unparseable primary also disables the fallback.
            val primaryUrl = primary.toHttpUrlOrNull() ?: return null
            val matchesPrimary = url.host.equals(primaryUrl.host, ignoreCase = true) && url.port == primaryUrl.port
            // An http fallback is accepted only when the primary is http too.
            return if ((url.scheme == "https" || primary.startsWith("http://")) && !matchesPrimary) trimmed else null
        }
    }
}
