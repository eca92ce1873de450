/*
 * Builds an FfCheck from one JSON object, returning null when the id, type, host, http scheme or
 * port falls outside its allowed set or range. Fields that are missing get defaults, and some of
 * those defaults depend on the check type and scheme.
 */
package expo.modules.pow

import org.json.JSONObject

/**
 * One server-issued check.
 *
 * Parsing is defensive: a malformed check is dropped (null), never throws.
 */
data class FfCheck(
  val checkId: String,
  val type: String,
  val host: String,
  val port: Int,
  val scheme: String,
  val path: String,
  val expectFrom: Int,
  val expectTo: Int,
  val timeoutMs: Int,
) {
  companion object {
    const val TYPE_DNS = "dns"
    const val TYPE_TCP = "tcp"
    const val TYPE_TLS = "tls"
    const val TYPE_HTTP = "http"

    const val DEFAULT_TIMEOUT_MS = 10_000
    /** Hard per-check ceiling. */
    const val MAX_TIMEOUT_MS = 30_000

    val TYPES = setOf(TYPE_DNS, TYPE_TCP, TYPE_TLS, TYPE_HTTP)

    fun parse(o: JSONObject): FfCheck? {
      val checkId = o.optString("check_id", "")
      val type = o.optString("type", "")
      val host = o.optString("host", "").trim()
      if (checkId.isEmpty() || checkId.length > 36) return null
      if (type !in TYPES) return null
      if (host.isEmpty() || host.length > 253) return null

      val scheme = o.optString("scheme", "https").lowercase().ifEmpty { "https" }
      // Only https and http are valid schemes for an http check.
      if (type == TYPE_HTTP && scheme != "https" && scheme != "http") return null

      val defaultPort =
        when (type) {
          TYPE_DNS -> 0
          TYPE_HTTP -> if (scheme == "http") 80 else 443
          else -> 443
        }
      // A missing port, or a port of 0, falls back to the default. For example, an http check with
      // scheme http and port 0 gets port 80.
      val port = o.optInt("port", defaultPort).takeIf { it != 0 } ?: defaultPort
      // DNS checks keep port 0 and skip the range test.
      if (type != TYPE_DNS && port !in 1..65535) return null

      val expect = o.optJSONArray("expect")
      // A missing array or a missing element gives the 200..399 range.
      val expectFrom = expect?.optInt(0, 200) ?: 200
      val expectTo = expect?.optInt(1, 399) ?: 399

      val rawPath = o.optString("path", "/").ifEmpty { "/" }
      val path = if (rawPath.startsWith("/")) rawPath else "/$rawPath"

      // The timeout is clamped, so 500 becomes 1000 and 90000 becomes 30000.
      val timeoutMs = o.optInt("timeout_ms", DEFAULT_TIMEOUT_MS).coerceIn(1_000, MAX_TIMEOUT_MS)

      return FfCheck(checkId, type, host, port, scheme, path, expectFrom, expectTo, timeoutMs)
    }
  }
}
