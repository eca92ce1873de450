package expo.modules.ugrid

import org.json.JSONObject

/**
 * The status of the sharing node. Serialised to JSON by [toJson] and updated from the node's
 * status objects by [mergeNodeStatus].
 */
data class UgridStatus(
  // lifecycle readiness
  val state: String = "stopped",
  val running: Boolean = false,
  val connected: Boolean = false,
  // enrolled identity + tunnel
  val nodeId: String? = null,
  val relayConnId: String? = null,
  val pop: String? = null,
  val policyVersion: Int = 0,
  val policyVerified: Boolean = false,
  val activeRelays: Int = 0,
  // traffic + metering
  val bytesUp: Long = 0,
  val bytesDown: Long = 0,
  val monthlyBytes: Long = 0,
  val monthlyPeriod: String? = null,
  val monthlyCapBytes: Long = 0,
  val monthlyCapByNetwork: Boolean = false,
  // readiness / safety
  val draining: Boolean = false,
  val capReached: Boolean = false,
  val connectionType: String = "unknown",
  val hasIdentity: Boolean = false,
  val restartCount: Int = 0,
  val lastError: String? = null,
  val updatedAt: Long = System.currentTimeMillis(),
) {
  /** Serialise for the bridge / event payload. */
  fun toJson(): JSONObject =
    JSONObject().apply {
      put("state", state)
      put("running", running)
      put("connected", connected)
      // JSONObject.NULL keeps the key present with an explicit null; putting a Kotlin null would
      // drop the key.
      put("nodeId", nodeId ?: JSONObject.NULL)
      put("relayConnId", relayConnId ?: JSONObject.NULL)
      put("pop", pop ?: JSONObject.NULL)
      put("policyVersion", policyVersion)
      put("policyVerified", policyVerified)
      put("activeRelays", activeRelays)
      put("bytesUp", bytesUp)
      put("bytesDown", bytesDown)
      put("monthlyBytes", monthlyBytes)
      put("monthlyPeriod", monthlyPeriod ?: JSONObject.NULL)
      put("monthlyCapBytes", monthlyCapBytes)
      put("monthlyCapByNetwork", monthlyCapByNetwork)
      put("draining", draining)
      put("capReached", capReached)
      put("connectionType", connectionType)
      put("hasIdentity", hasIdentity)
      put("restartCount", restartCount)
      put("lastError", lastError ?: JSONObject.NULL)
      put("updatedAt", updatedAt)
    }

  /**
   * Fold a node status object into this status, returning the updated copy. The node's `state`
   * is mapped as follows:
   *   - connected + cap_reached → ceiling_reached
   *   - connected + draining    → network_paused
   *   - connected               → online
   *   - otherwise               → the node's state verbatim, or the current state if it is empty
   */
  fun mergeNodeStatus(js: JSONObject): UgridStatus {
    // Absent flags default to false, so a status object without connected is treated as
    // disconnected.
    val connected = js.optBoolean("connected", false)
    val rawState = js.optString("state", "")
    val draining = js.optBoolean("draining", false)
    val capReached = js.optBoolean("cap_reached", false)

    // Order matters: when connected with both cap_reached and draining set, ceiling_reached wins.
    // An empty or absent node state keeps the current one.
    val mappedState =
      when {
        connected && capReached -> "ceiling_reached"
        connected && draining -> "network_paused"
        connected -> "online"
        rawState.isNotEmpty() -> rawState
        else -> this.state
      }

    // Any merge marks the service running. Absent or empty fields keep the previous value, except
    // relayConnId, which clears to null, and activeRelays, which resets to 0.
    return copy(
      state = mappedState,
      running = true,
      connected = connected,
      nodeId = js.optString("node_id", "").ifEmpty { this.nodeId },
      relayConnId = js.optString("relay_conn_id", "").ifEmpty { null },
      pop = js.optString("pop", "").ifEmpty { this.pop },
      policyVersion = js.optInt("policy_version", this.policyVersion),
      policyVerified = js.optBoolean("policy_verified", this.policyVerified),
      activeRelays = js.optInt("active_relays", 0),
      bytesUp = js.optLong("bytes_up", this.bytesUp),
      bytesDown = js.optLong("bytes_down", this.bytesDown),
      monthlyBytes = js.optLong("monthly_bytes", this.monthlyBytes),
      monthlyPeriod = js.optString("monthly_period", "").ifEmpty { this.monthlyPeriod },
      monthlyCapBytes = js.optLong("monthly_cap_bytes", this.monthlyCapBytes),
      monthlyCapByNetwork = js.optBoolean("monthly_cap_by_network", this.monthlyCapByNetwork),
      draining = draining,
      capReached = capReached,
      // Surface a node-reported error message; clear it while connected.
      lastError =
        when {
          // Only an "error" state takes the node's message, and an empty message keeps the prior
          // error. Being connected always clears it.
          connected -> null
          rawState == "error" -> js.optString("message", "").ifEmpty { this.lastError }
          else -> this.lastError
        },
      updatedAt = System.currentTimeMillis(),
    )
  }
}
