package expo.modules.pow

/** Outcome values of a single preflight check. */
object PreflightStatus {
  /**
   * Statuses are lowercase, unlike check ids; PreflightCheck.status is a plain String, so nothing
   * limits it to these four.
   */
  const val PASS = "pass"
  const val FAIL = "fail"
  const val WARN = "warn"
  const val SKIP = "skip"
}
