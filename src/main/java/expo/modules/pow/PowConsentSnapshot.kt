package expo.modules.pow

/**
 * Only telemetryExtended must be given. licensing defaults to false, and faultFinding defaults to
 * null, which means no choice has been recorded.
 */
data class PowConsentSnapshot(
    val telemetryExtended: Boolean,
    val licensing: Boolean = false,
    /// Nullable: null when no choice has been recorded
    val faultFinding: Boolean? = null,
)
