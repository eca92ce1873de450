package expo.modules.pow

/**
 * Classifies TLS certificate / credential-rejection alerts by scanning exception
 * messages for `_ALERT_<NAME>` markers.
 */
object PowTlsAlerts {

  /** The credential-rejection alert names, compared as `_ALERT_<NAME>` substrings to reduce false-positive surface. */
  private val CREDENTIAL_ALERTS = listOf(
    "DECRYPT_ERROR",
    "BAD_CERTIFICATE",
    "UNKNOWN_CA",
    "CERTIFICATE_UNKNOWN",
    "CERTIFICATE_REVOKED",
    "CERTIFICATE_EXPIRED",
    "CERTIFICATE_REQUIRED",
    "ACCESS_DENIED",
  )

  /** Whether a single message names a credential-rejection alert. */
  fun isCredentialAlertMessage(message: String?): Boolean {
    // Uppercasing makes the match case-insensitive, so "ssl_alert_unknown_ca" matches UNKNOWN_CA;
    // a null message never matches.
    val upper = message?.uppercase() ?: return false
    return CREDENTIAL_ALERTS.any { upper.contains("_ALERT_$it") }
  }

  /** Whether the throwable chain (up to 8 levels) carries a credential-rejection alert (see [isCredentialAlertMessage]). */
  fun isCredentialAlert(t: Throwable?): Boolean {
    var current = t
    var depth = 0
    // The depth cap of 8 bounds the walk, including on a cyclic cause chain; a marker only on the
    // ninth throwable is missed.
    while (current != null && depth < 8) {
      if (isCredentialAlertMessage(current.message)) return true
      current = current.cause
      depth++
    }
    return false
  }
}
