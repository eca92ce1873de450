/*
 * Gates automatic rechecks and tracks them in an immutable Book holding the last run time, run
 * count and version code. The caller passes its stored Book to shouldRun and saves whatever record
 * or stamp returns, and stamp only advances the clock.
 */
package expo.modules.pow

object AutoRecheckPolicy {
    const val MIN_INTERVAL_MS = 24 * 60 * 60 * 1000L
    const val MAX_PER_VERSION = 3

    /**
     * APPCHECK_FAILED qualifies only when it is not terminal, and null or any other reason never
     * does.
     */
    fun reasonQualifies(path2Reason: String?, path2Terminal: Boolean): Boolean = when (path2Reason) {
        "APPCHECK_INVALID", "APPCHECK_FAILURE_LIMIT" -> true
        "APPCHECK_FAILED" -> !path2Terminal
        else -> false
    }

    data class Book(val lastAtMs: Long, val count: Int, val versionCode: Int) {
        companion object { val NONE = Book(0, 0, 0) }
    }

    fun shouldRun(
        landingPath: PowPath,
        path2Reason: String?,
        path2Terminal: Boolean,
        jwtFresh: Boolean,
        cooldownUntilMs: Long?,
        nowMs: Long,
        book: Book,
        versionCode: Int,
    ): Boolean {
        if (landingPath != PowPath.NONE) return false
        if (!reasonQualifies(path2Reason, path2Terminal)) return false
        if (!jwtFresh) return false
        if (cooldownUntilMs != null && nowMs < cooldownUntilMs) return false
        // A lastAtMs of 0 means the recheck never ran; otherwise runs must be at least 24 hours
        // apart.
        if (book.lastAtMs != 0L && nowMs - book.lastAtMs < MIN_INTERVAL_MS) return false
        if (book.versionCode == versionCode && book.count >= MAX_PER_VERSION) return false
        return true
    }

    fun record(book: Book, nowMs: Long, versionCode: Int): Book {
        // A new version code restarts the count, so Book(t, 3, 41) with versionCode 42 gives
        // Book(now, 1, 42).
        val base = if (book.versionCode == versionCode) book.count else 0
        return Book(nowMs, base + 1, versionCode)
    }

    /**
     * Advance the MIN_INTERVAL_MS clock without adding a count. Like [record], the
     * per-version count resets when [versionCode] changes. [shouldRun] treats
     * lastAtMs == 0 as "never ran".
     */
    fun stamp(book: Book, nowMs: Long, versionCode: Int): Book {
        val base = if (book.versionCode == versionCode) book.count else 0
        return Book(nowMs, base, versionCode)
    }
}
