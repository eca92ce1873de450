/*
 * Holds one mutable snapshot of the service's connection, failure, license, entropy, telemetry and
 * ingress state. toJson flattens it into an org.json JSONObject, writing enum-like fields by their
 * wire value. copySnapshot gives a copy whose license is replaced by license?.copy() instead of
 * keeping the original reference. stopped() builds the default state.
 */
package expo.modules.pow

import org.json.JSONObject

data class PowServiceStatus(
  var state: PowConnectionState = PowConnectionState.STOPPED,
  var isRunning: Boolean = false,
  var isConnected: Boolean = false,
  var isCurrentlyEarning: Boolean = false,
  var path: PowPath? = null,
  var trustTier: PowTrustTier? = null,
  var failureCode: String? = null,
  var failureMessage: String? = null,
  var failureIsTerminal: Boolean = false,
  var path2FailureCode: String? = null,
  var failureRetryable: Boolean = false,
  var disposition: String? = null,
  var license: PowLicenseStatusEntry? = null,
  var retryAfterMs: Long? = null,
  var recheckAvailableAtMs: Long? = null,
  var nextAutoRecheckAtMs: Long? = null,
  var autoRecheckState: String? = null,
  var entropyEnabled: Boolean = false,
  var entropyLastContributionAtMs: Long = 0L,
  var entropyWindowMs: Long = 0L,
  var creditFloorReason: String? = null,
  var creditFloorCode: Int? = null,
  var entropySupported: Boolean = false,
  var extendedTelemetryEnabled: Boolean = false,
  var extendedTelemetryPermissionGranted: Boolean = false,
  var extendedTelemetryLocationIssue: String? = null,
  var extendedTelemetryLastLocatedBeatAtMs: Long? = null,
  var ingress: String? = null,
  var activeSwitchHost: String? = null,
  var primaryUnreachableSinceMs: Long? = null,
  var ingressChangedAtMs: Long? = null,
) {
  /**
   * Most nullable fields are written as JSONObject.NULL because org.json's put with a plain null
   * removes the key. Using NULL keeps the key present with a null value, so failureCode = null
   * yields "failureCode": null.
   */
  fun toJson(): JSONObject = JSONObject().apply {
    put("state", state.wire)
    put("isRunning", isRunning)
    put("isConnected", isConnected)
    put("isCurrentlyEarning", isCurrentlyEarning)
    put("failureIsTerminal", failureIsTerminal)
    put("failureRetryable", failureRetryable)
    put("disposition", disposition ?: JSONObject.NULL)
    // path and trustTier are written through their wire property, so a null field becomes JSON
    // null rather than an enum name.
    put("path", path?.wire ?: JSONObject.NULL)
    put("trustTier", trustTier?.wire ?: JSONObject.NULL)
    put("creditFloorReason", creditFloorReason ?: JSONObject.NULL)
    put("creditFloorCode", creditFloorCode ?: JSONObject.NULL)
    put("failureCode", failureCode ?: JSONObject.NULL)
    put("failureMessage", failureMessage ?: JSONObject.NULL)
    put("path2FailureCode", path2FailureCode ?: JSONObject.NULL)
    put("license", license?.toJson() ?: JSONObject.NULL)
    // Unlike the fields above, these three timestamps are left out entirely when null. With
    // retryAfterMs = null, the object has no "retryAfterMs" key at all.
    retryAfterMs?.let { put("retryAfterMs", it) }
    recheckAvailableAtMs?.let { put("recheckAvailableAtMs", it) }
    nextAutoRecheckAtMs?.let { put("nextAutoRecheckAtMs", it) }
    put("autoRecheckState", autoRecheckState ?: JSONObject.NULL)
    put("entropyEnabled", entropyEnabled)
    put("entropyLastContributionAtMs", entropyLastContributionAtMs)
    put("entropyWindowMs", entropyWindowMs)
    put("entropySupported", entropySupported)
    put("extendedTelemetryEnabled", extendedTelemetryEnabled)
    // Alias: same value as extendedTelemetryEnabled.
    put("faultFindingEnabled", extendedTelemetryEnabled)
    put("extendedTelemetryPermissionGranted", extendedTelemetryPermissionGranted)
    put("extendedTelemetryLocationIssue", extendedTelemetryLocationIssue ?: JSONObject.NULL)
    put("extendedTelemetryLastLocatedBeatAtMs", extendedTelemetryLastLocatedBeatAtMs ?: JSONObject.NULL)
    put("ingress", ingress ?: JSONObject.NULL)
    put("activeSwitchHost", activeSwitchHost ?: JSONObject.NULL)
    put("primaryUnreachableSinceMs", primaryUnreachableSinceMs ?: JSONObject.NULL)
    put("ingressChangedAtMs", ingressChangedAtMs ?: JSONObject.NULL)
  }

  /**
   * The data class copy is shallow, so only license is copied again here. All other fields are
   * immutable values or enums.
   */
  fun copySnapshot(): PowServiceStatus = copy(license = license?.copy())

  companion object {
    // Returns a fresh instance each call with state STOPPED, all flags false, the entropy counters
    // at 0 and every nullable field null.
    fun stopped(): PowServiceStatus = PowServiceStatus()
  }
}
