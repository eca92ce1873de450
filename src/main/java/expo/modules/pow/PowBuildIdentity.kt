package expo.modules.pow

/**
 * Build identity of the installed app and the device OS.
 */
data class PowBuildIdentity(
    /** App version name. */
    val version: String,
    /** Build number, as a string. */
    val buildNumber: String,
    /** OS version. */
    val osVersion: String
)
