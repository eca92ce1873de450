/*
 * Converts one fault-log entry to and from JSON, grouping the fallback and control fields into
 * nested objects and writing absent optional values as JSON null. fromJson reverses toJson,
 * reading the network reports and optional strings through FaultLogJson, and returns null instead
 * of throwing when a field is missing or has the wrong type.
 */
package expo.modules.pow

import org.json.JSONObject

/**
 * One fault-log entry and its JSON form.
 */
data class FaultEntry(
    val entryId: String,
    val startMs: Long,
    val endMs: Long,
    val cause: String,
    val net: NetReport,
    val lostNet: NetReport,
    val fallbackTried: Boolean,
    val fallbackReached: Boolean,
    val primaryFailure: String?,
    val controlTried: Boolean,
    val controlPassed: Boolean?,
    val controlFailureClass: String?,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("entry_id", entryId)
        put("start_ms", startMs)
        put("end_ms", endMs)
        put("cause", cause)
        put("net", net.toJson())
        put("lost_net", lostNet.toJson())
        put(
            "fallback",
            JSONObject().apply {
                put("tried", fallbackTried)
                put("reached", fallbackReached)
            },
        )
        // Writing JSONObject.NULL keeps the key present with a JSON null, whereas org.json drops
        // the key when put is given a Kotlin null.
        put("primary_failure", primaryFailure ?: JSONObject.NULL)
        put(
            "control",
            JSONObject().apply {
                put("tried", controlTried)
                put("passed", controlPassed ?: JSONObject.NULL)
                put("failure_class", controlFailureClass ?: JSONObject.NULL)
            },
        )
    }

    companion object {
        /** Returns null when the object is malformed. */
        fun fromJson(o: JSONObject): FaultEntry? =
            try {
                // Reads both nested objects first, so a missing "fallback" or "control" throws
                // before any constructor argument is built.
                val fb = o.getJSONObject("fallback")
                // The "passed" key is checked with isNull below, so the JSON null that toJson
                // writes reads back as Kotlin null rather than failing getBoolean.
                val ctrl = o.getJSONObject("control")
                FaultEntry(
                    entryId = o.getString("entry_id"),
                    startMs = o.getLong("start_ms"),
                    endMs = o.getLong("end_ms"),
                    cause = o.getString("cause"),
                    net = FaultLogJson.net(o.getJSONObject("net")),
                    lostNet = FaultLogJson.net(o.getJSONObject("lost_net")),
                    fallbackTried = fb.getBoolean("tried"),
                    fallbackReached = fb.getBoolean("reached"),
                    primaryFailure = FaultLogJson.string(o, "primary_failure"),
                    controlTried = ctrl.getBoolean("tried"),
                    controlPassed = if (ctrl.isNull("passed")) null else ctrl.getBoolean("passed"),
                    controlFailureClass = FaultLogJson.string(ctrl, "failure_class"),
                )
            } catch (e: Exception) {
                // Any exception from a missing key or wrong type, including one from the
                // FaultLogJson helpers, turns the whole entry into null.
                null
            }
    }
}
