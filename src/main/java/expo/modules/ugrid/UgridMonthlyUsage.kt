package expo.modules.ugrid

/**
 * The persisted monthly relay-byte count: `bytes` relayed so far in `period`.
 */
data class UgridMonthlyUsage(val period: String, val bytes: Long)
