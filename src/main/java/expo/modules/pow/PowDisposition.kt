package expo.modules.pow

/**
 * Transport disposition wire strings for an API call.
 */
object PowDisposition {
    /**
     * These values are matched as exact wire strings.
     */
    const val RETRY = "RETRY"
    const val DEGRADE = "DEGRADE"
    const val BLOCK = "BLOCK"
    const val BLOCK_RETRYABLE = "BLOCK_RETRYABLE"
}
