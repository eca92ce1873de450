package expo.modules.pow

/**
 * Decides how the bootstrap reacts to a `cert_unavailable` error, given the stored
 * facts: [certPresent] (is there a stored cert at all), [usableByWallClock]
 * ([CertValidity.certUsable]), and the age of the stored cert ([storedAgoMs] = now - storedAt,
 * null iff unknown). Kept a pure function so the decision matrix is unit-testable.
 */
internal object CertGonePolicy {
    /**
     * Fresh-store window (ms). A cert stored within this window counts as a clock problem
     * rather than a missing cert → CONNECT. Older than this → REONBOARD.
     */
    const val FRESH_STORE_MS: Long = 10 * 60 * 1000L

    /**
     * Exactly two outcomes, so a `when` over Decision needs no else branch.
     */
    sealed class Decision {
        /** CONNECT with the local cert. [clockWrong] = the clock is considered wrong. */
        data class Connect(val clockWrong: Boolean) : Decision()

        /** REONBOARD after [delayMs] (backoff per consecutive cert-gone). */
        data class Reonboard(val delayMs: Long) : Decision()
    }

    /**
     * @param streak this cert-gone's position in the consecutive streak
     *               (1 = first). REONBOARD backoff is `BackoffPolicy.delayMs(streak - 1)`,
     *               so the 1st re-onboards with no wait.
     */
    fun decide(
        certPresent: Boolean,
        usableByWallClock: Boolean,
        storedAgoMs: Long?,
        clockMarkedWrong: Boolean,
        streak: Int,
    ): Decision = when {
        // A cert usable by the wall clock → CONNECT.
        certPresent && usableByWallClock -> Decision.Connect(clockWrong = false)
        // Clock already marked wrong → CONNECT.
        certPresent && clockMarkedWrong -> Decision.Connect(clockWrong = true)
        // Recently stored cert → CONNECT, treating the clock as wrong.
        certPresent && storedAgoMs != null && storedAgoMs < FRESH_STORE_MS -> Decision.Connect(clockWrong = true)
        // Older stored cert / no cert → REONBOARD, backing off per consecutive cert-gone.
        // The 1st cert-gone has no wait.
        else -> {
            // Streak 0 or below also waits 0. Streak 3 waits BackoffPolicy.delayMs(2): the backoff
            // index is always one behind the streak.
            val wait = if (streak <= 1) 0L else BackoffPolicy.delayMs(streak - 1)
            Decision.Reonboard(delayMs = wait)
        }
    }
}
