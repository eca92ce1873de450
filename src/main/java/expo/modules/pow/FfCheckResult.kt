package expo.modules.pow

import org.json.JSONObject

/**
 * Result of running one FfCheck, serialized with flat `*_ms` keys.
 * status/failure_class are closed sets.
 */
data class FfCheckResult(
  val checkId: String,
  val status: String,
  val failureClass: String,
  val skipReason: String? = null,
  val dnsMs: Int? = null,
  val connectMs: Int? = null,
  val tlsMs: Int? = null,
  val ttfbMs: Int? = null,
  val httpStatus: Int? = null,
  val ipVersion: Int? = null,
) {
  companion object {
    const val UP = "up"
    const val DOWN = "down"
    const val BLOCKED = "blocked"
    const val SKIPPED = "skipped"

    const val CLASS_NONE = "none"
    const val CLASS_NO_CONNECTIVITY = "no_connectivity"
    const val CLASS_DNS = "dns"
    const val CLASS_CONNECT_TIMEOUT = "connect_timeout"
    const val CLASS_CONNECT_REFUSED = "connect_refused"
    const val CLASS_TLS_CERTIFICATE = "tls_certificate"
    const val CLASS_TLS = "tls"
    const val CLASS_RESPONSE_TIMEOUT = "response_timeout"
    const val CLASS_HTTP_STATUS = "http_status"

    fun skipped(checkId: String, reason: String) =
      FfCheckResult(checkId = checkId, status = SKIPPED, failureClass = CLASS_NONE, skipReason = reason)

    /**
     * Map an HTTP status to the closed-set verdict pair. Header names are
     * compared case-insensitively.
     * 429 → blocked. 403/503 → blocked when one of the challenge headers is
     * present in the response. Otherwise a status inside the expected range
     * is up and any other status is down.
     */
    fun httpVerdict(
      status: Int,
      headerNames: Set<String>,
      challengeHeaders: List<String>,
      expectFrom: Int,
      expectTo: Int,
    ): Pair<String, String> {
      val names = headerNames.map { it.lowercase() }.toSet()
      val challengeHit = challengeHeaders.any { it.lowercase() in names }
      // Order matters: 429 is blocked even when inside the expected range, and 403/503 with a
      // challenge header is blocked before the range test. Without a challenge header, 403/503
      // fall through to the range.
      return when {
        status == 429 -> BLOCKED to CLASS_HTTP_STATUS
        (status == 403 || status == 503) && challengeHit -> BLOCKED to CLASS_HTTP_STATUS
        status in (expectFrom..expectTo) -> UP to CLASS_NONE
        else -> DOWN to CLASS_HTTP_STATUS
      }
    }

    /**
     * Timings are clamped to 0..600000, so -5 serializes as 0; null becomes JSON null.
     */
    private fun ms(v: Int?): Any = v?.coerceIn(0, 600_000) ?: JSONObject.NULL
  }

  fun toJson(): JSONObject {
    val json = JSONObject()
    json.put("check_id", checkId)
    json.put("status", status)
    json.put("failure_class", failureClass)
    // JSONObject.NULL keeps the key present, where put with a plain null would remove it.
    json.put("skip_reason", skipReason ?: JSONObject.NULL)
    json.put("dns_ms", ms(dnsMs))
    json.put("connect_ms", ms(connectMs))
    json.put("tls_ms", ms(tlsMs))
    json.put("ttfb_ms", ms(ttfbMs))
    // Statuses outside 100..599, and ip versions other than 4 or 6, serialize as null.
    json.put("http_status", httpStatus?.takeIf { it in 100..599 } ?: JSONObject.NULL)
    json.put("ip_version", ipVersion?.takeIf { it == 4 || it == 6 } ?: JSONObject.NULL)
    return json
  }
}
