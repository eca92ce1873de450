package expo.modules.pow

/**
 * Fault cause names, kept as plain String constants.
 */
internal object FaultCause {
  /**
   * These are plain strings, so a misspelled cause still compiles.
   */
  const val CONNECTION_FAILURE = "connection_failure"
  const val DEVICE_OFF = "device_off"
  const val APP_NOT_RUNNING = "app_not_running"
  const val AIRPLANE_MODE = "airplane_mode"
  const val NETWORK_OFF = "network_off"
  const val UNKNOWN = "unknown"
}
