package expo.modules.pow

/**
 * A downgrade: its [code], whether it is [terminal], and an optional [message].
 */
internal data class Downgrade(val code: String, val terminal: Boolean, val message: String?)
