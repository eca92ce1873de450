package expo.modules.pow

import org.json.JSONObject

/** Parsing helpers for the v1 client-report wire format. */
object FaultLogJson {

    /** Every v1 primary_failure value. */
    private val PRIMARY_FAILURES: Set<String> = setOf(
        "dns", "connect_timeout", "refused", "unroutable", "reset",
        "tls", "tls_rejected", "eof", "no_response", "edge_error", "unknown",
    )

    /** [kind] when it is a known primary_failure value, else `unknown`. */
    fun primaryFailure(kind: String): String =
        if (kind in PRIMARY_FAILURES) kind else "unknown"

    /** A nullable string — missing, null and empty all decode to null. */
    fun string(o: JSONObject, key: String): String? =
        if (o.isNull(key)) null else o.optString(key, "").ifEmpty { null }

    /** The `net` object off v1 request metadata. */
    fun net(o: JSONObject): NetReport = NetReport(
        type = o.optString("type", "none"),
        generation = string(o, "generation"),
        roaming = if (o.isNull("roaming")) null else o.optBoolean("roaming"),
        vpn = o.optBoolean("vpn", false),
    )
}
