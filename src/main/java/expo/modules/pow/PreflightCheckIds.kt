/*
 * Holds the fixed string ids for preflight checks; each constant's value equals its own name, so
 * an id reads the same in Kotlin and in the map built by PreflightCheck.toMap.
 */
package expo.modules.pow

/** Stable preflight check ids. */
object PreflightCheckIds {
  const val PLAY_SERVICES = "PLAY_SERVICES"
  const val PLAY_INTEGRITY = "PLAY_INTEGRITY"
  const val OS_VERSION = "OS_VERSION"
  const val EMULATOR = "EMULATOR"
  const val DEVELOPER_OPTIONS = "DEVELOPER_OPTIONS"
  const val PACKAGE_SIGNATURE = "PACKAGE_SIGNATURE"
  const val CONNECTIVITY = "CONNECTIVITY"
  const val CLOCK = "CLOCK"
  const val NOTIFICATION_PERMISSION = "NOTIFICATION_PERMISSION"
  const val SWITCH_NODE = "SWITCH_NODE"

  /**
   * These are plain string constants, so editing a value changes the emitted id itself, not just
   * the Kotlin name.
   */
  const val HARDWARE_ATTESTATION = "HARDWARE_ATTESTATION"
  const val VALIDATION_NODE = "VALIDATION_NODE"
  const val BACKUP_ROUTE = "BACKUP_ROUTE"
  const val KEYSTORE = "KEYSTORE"
  const val APP_ATTEST_SUPPORT = "APP_ATTEST_SUPPORT"
  const val FINGERPRINT = "FINGERPRINT"
  const val WS_REACHABILITY = "WS_REACHABILITY"
}
