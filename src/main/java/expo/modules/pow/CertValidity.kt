package expo.modules.pow

/**
 * The single, testable check for "is the stored bootstrap cert usable right now" by the
 * wall clock.
 *
 * Pure: no android.* imports, no I/O, no clock reads beyond its args.
 */
internal object CertValidity {
    /** 60s leeway on the wall-clock check: a cert expiring within 60s of "now" is
     *  treated as already expired. */
    const val DEFAULT_MARGIN_MS: Long = 60_000

    /** Whether `now` plus [marginMs] is still strictly before `notAfter`.
     *  [notBeforeMs] is not consulted. */
    fun certUsable(
        notBeforeMs: Long,
        notAfterMs: Long,
        nowMs: Long,
        marginMs: Long = DEFAULT_MARGIN_MS,
    ): Boolean {
        // Strict check with margin. With notAfter 1,000,000 and margin 60,000, the cert is usable
        // only while now < 940,000, even if notBefore is still ahead.
        return nowMs + marginMs < notAfterMs
    }
}
