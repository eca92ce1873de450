package expo.modules.pow

/**
 * Reason a license was lost; [wire] is the exact wire string.
 */
enum class PowLostReason(val wire: String) {
    /**
     * Spelled "LICENCE" in both the name and the wire value; receivers match the exact string.
     */
    LICENCE_TAKEN("LICENCE_TAKEN"),
    LICENCE_INVALID("LICENCE_INVALID"),
    LEASE_EXPIRED("LEASE_EXPIRED"),
    REVOKED("REVOKED"),
}
