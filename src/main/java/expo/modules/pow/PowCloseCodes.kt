package expo.modules.pow

/**
 * Application close codes (4000–4999 range) the server raises when
 * closing the /v3/ws socket.
 */
internal object PowCloseCodes {
    /** Client timestamp drifted too far from the server's. */
    const val TIMESTAMP_DRIFT = 4001

    /** Another connection took over this (user, device). */
    const val DUPLICATE_CONNECTION = 4002

    /** Licence revoked. */
    const val REVOKED = 4003

    /** Licence invalid. */
    const val LICENCE_INVALID = 4004

    /** The connection's lease expired. */
    const val LEASE_EXPIRED = 4005

    /** App Check token expired. */
    const val APPCHECK_EXPIRED = 4006

    /** Fingerprint reseal timed out. */
    const val FP_RESEAL_TIMEOUT = 4007

    /** Fingerprint reseal flagged this visit. */
    const val FP_RESEAL_FLAGGED = 4008

    /** Another device won the claim for this user. */
    const val DEVICE_CLAIM_LOST = 4009

    /** Verification is required before continuing. */
    const val VERIFICATION_REQUIRED = 4010
}
