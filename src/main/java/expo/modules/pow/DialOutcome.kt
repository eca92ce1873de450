package expo.modules.pow

/** Outcome of one dial attempt. */
sealed class DialOutcome {
    /** The dial reached its target. */
    data object Reached : DialOutcome()
    /** The dial failed; [kind] describes the failure. */
    data class Unreachable(val kind: String) : DialOutcome()
    /** The outcome is ignored. */
    data object Ignored : DialOutcome()
}
