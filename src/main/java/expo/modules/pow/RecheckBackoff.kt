package expo.modules.pow

/**
 * Pure scheduling math for the periodic re-check. A successful check resets the
 * attempt counter, so the growing cooldown only applies to a failure streak.
 */
object RecheckBackoff {
    /** Cooldown after the Nth consecutive failure (1-based); clamps to the last entry (4h). */
    val scheduleMs = longArrayOf(
        5 * 60_000L,        // 5 min
        30 * 60_000L,       // 30 min
        2 * 60 * 60_000L,   // 2 h
        4 * 60 * 60_000L,   // 4 h
    )

    /** The wait before the next attempt, given how many attempts have already failed in a row. */
    fun cooldownMs(attempts: Int): Long = scheduleMs[(attempts - 1).coerceIn(0, scheduleMs.size - 1)]

    /** The attempt counter after a check resolves: reset when improved, grow otherwise. */
    fun nextAttempts(previousAttempts: Int, improved: Boolean): Int =
        if (improved) 1 else previousAttempts + 1
}
