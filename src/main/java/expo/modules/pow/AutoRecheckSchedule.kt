package expo.modules.pow

/**
 * Scheduling policy for the automatic post-failure Path-2 rechecks. Holds every
 * interval constant, the reason-class taxonomy, and a pure `next` decision function.
 * All time inputs are epoch milliseconds; the functions are pure (no clock, no I/O,
 * no Android types) so they are freely unit-testable.
 *
 * One window-scoped budget governs all automatic attempts (ladder + cadence): at most
 * MAX_WALKS_PER_WINDOW walks per WINDOW_MS, counted from walkTimesMs.
 */
object AutoRecheckSchedule {

    // ── Constants ──

    /** Cadence interval for the transient sprint. */
    const val TRANSIENT_INTERVAL_MS = 65 * 60 * 1000L

    /** Daily-phase interval after the transient sprint ends. */
    const val DAILY_INTERVAL_MS = 24 * 60 * 60 * 1000L

    /** How long the fast sprint lasts (NONE-since) before switching to daily. */
    const val TRANSIENT_PHASE_MS = 24 * 60 * 60 * 1000L

    /** Horizon after the first NONE of an episode. */
    const val HORIZON_MS = 7 * 24 * 60 * 60 * 1000L

    /**
     * Rolling-budget window. Cadence instants past noneSinceMs + WINDOW_MS are
     * dropped, and at most MAX_WALKS_PER_WINDOW walks fall within any WINDOW_MS.
     */
    const val WINDOW_MS = 7 * 24 * 60 * 60 * 1000L

    /** Threshold: cert validity at or below this ⇒ degressive ladder, not cadence. */
    const val LADDER_MAX_VALIDITY_MS = 192 * 60 * 60 * 1000L

    /** Retry margin kept before certNotAfterMs. */
    const val LADDER_RETRY_MARGIN_MS = 30 * 60 * 1000L

    /** Early-rung offset as a fraction of cert validity. */
    const val LADDER_WINDOW_FRACTION = 0.25

    /** Absolute floor on the early-rung offset (2h). */
    const val LADDER_WINDOW_MIN_MS = 2 * 60 * 60 * 1000L

    /** Total automatic WALKS allowed per WINDOW_MS (across ladder + cadence). */
    const val MAX_WALKS_PER_WINDOW = 30

    /** Ladder walks inside the ladder window (window start, then half-step). */
    const val LADDER_ATTEMPTS_PER_WINDOW = 2

    /** Jitter: a value in [0, JITTER_FRACTION·interval], caller-supplied for purity. */
    const val JITTER_FRACTION = 0.10

    /** not_deployed attempt cadence (24h after the answer). */
    const val NOT_DEPLOYED_RETRY_MS = 24 * 60 * 60 * 1000L

    /** Rate-limited answer: never poll faster than the sprint interval. */
    const val RATE_LIMITED_RETRY_MIN_MS = 65 * 60 * 1000L

    /** Server-error answer: never retry tighter than 15min. */
    const val SERVER_ERROR_RETRY_MIN_MS = 15 * 60 * 1000L

    /** Retry delay used when the answer carries no retry-after. */
    const val DEFAULT_RETRY_MS = 60 * 60 * 1000L

    // ── Reason-class taxonomy ──

    /** How the failure reason is classified (decides cadence). */
    enum class ReasonClass {
        /** 65-min sprint during the first day, then daily. */
        TRANSIENT,

        /** Daily cadence. */
        QUOTA,

        /** No automatic cadence. */
        PERMANENT,

        /** No Path-2 reason recorded; no automatic cadence. */
        NONE_RECORDED
    }

    /** Path-2 reasons that may self-heal. */
    val TRANSIENT_CODES = setOf(
        "APPCHECK_INVALID", "PATH1_ERROR", "PATH2_ERROR",
        "FP_SEAL_MISSING", "FP_SEAL_STALE",
        "SEAL_MISSING", "SEAL_STALE"
    )

    /** Quota codes; a quota code routes to its own class over the transient one. */
    val QUOTA_CODES = setOf(
        "APPCHECK_FAILURE_LIMIT",
        "PATH1_RATE_LIMITED"
    )

    /**
     * Classify the terminal Path-1 reason + the pinned Path-2 outcome into a
     * [ReasonClass]. Any Path-2 code that is neither quota, transient nor
     * `APPCHECK_FAILED` is PERMANENT. Quota wins over transient when both are present.
     *
     * @param primaryReason Path-1 terminal reason.
     * @param path2Reason   recorded Path-2 reason, or null if none was recorded.
     * @param path2Terminal true iff the Path-2 reason is terminal.
     */
    fun classify(primaryReason: String?, path2Reason: String?, path2Terminal: Boolean): ReasonClass {
        // The Path-1 reason only contributes a quota class.
        val p1Class = when {
            primaryReason in QUOTA_CODES -> ReasonClass.QUOTA
            else -> null
        }
        // Branch on the Path-2 reason; absent Path-2 only routes quota.
        if (path2Reason == null) return p1Class ?: ReasonClass.NONE_RECORDED
        if (path2Reason in QUOTA_CODES) return ReasonClass.QUOTA
        // Checked before p1Class, so a terminal APPCHECK_FAILED is PERMANENT even when Path-1
        // reported a quota code.
        if (path2Reason == "APPCHECK_FAILED" && path2Terminal) return ReasonClass.PERMANENT
        if (path2Reason == "APPCHECK_FAILED" || path2Reason in TRANSIENT_CODES) {
            // A Path-1 quota code upgrades a transient Path-2 reason to QUOTA.
            return p1Class ?: ReasonClass.TRANSIENT
        }
        // Unknown Path-2 codes are PERMANENT even with a Path-1 quota reason.
        return ReasonClass.PERMANENT
    }

    // ── Ladder classifier ──

    /** True iff the cert lifetime qualifies for the degressive ladder. */
    fun isLadder(validityMs: Long?): Boolean =
        validityMs != null && validityMs <= LADDER_MAX_VALIDITY_MS

    /**
     * Start of the ladder window = certNotAfterMs − max(0.25·validity, 2h).
     */
    fun ladderWindowStartMs(notAfterMs: Long, validityMs: Long): Long {
        // Example: 8h validity gives 0.25·8h = 2h. 4h validity gives 1h, raised to the 2h floor.
        // 192h validity gives 48h.
        val fractional = (validityMs * LADDER_WINDOW_FRACTION).toLong()
        return notAfterMs - maxOf(fractional, LADDER_WINDOW_MIN_MS)
    }

    // ── Scheduler state + decision ──

    /** Last Path-2 walk outcome, as relevant to scheduling. */
    sealed class LastAnswer {
        /**
         * None, Landed and Unchanged are not stop answers. next passes them on to the budget,
         * ladder and cadence steps.
         */
        data object None : LastAnswer()
        data object Landed : LastAnswer()
        data object Disabled : LastAnswer()
        /** Same verdict as before; may carry a retry delay used by the ladder. */
        data class Unchanged(val retryAfterMs: Long?) : LastAnswer()
        /** Not deployed yet. */
        data object NotDeployed : LastAnswer()
        /** Rate limited. */
        data class RateLimited(val retryAfterMs: Long?) : LastAnswer()
        /** Server error. */
        data class ServerError(val retryAfterMs: Long?) : LastAnswer()
        data object Unavailable : LastAnswer()
        data object MixedDevice : LastAnswer()
        data object CertificateGone : LastAnswer()
    }

    /** Result of [next]. `At` is an absolute epoch-ms instant; `why` for diagnostics. */
    sealed class Decision {
        /**
         * atMs may already be earlier than nowMs, for example a cadence anchor with no recent
         * walk.
         */
        data class At(val atMs: Long, val why: String) : Decision()
        /** `not_applicable` | `stopped` | `exhausted`. */
        data class Never(val state: String) : Decision()
    }

    /** Full scheduler state. */
    data class State(
        val landingPath: PowPath?,
        val reasonClass: ReasonClass,
        val noneSinceMs: Long,                // anchor: first NONE of the episode
        val certNotAfterMs: Long?,            // ladder window only
        val certValidityMs: Long?,            // ladder classifier only
        val walkTimesMs: List<Long>,
        val lastAnswer: LastAnswer,
        val lastAnswerAtMs: Long,
        val stoppedUntilManual: Boolean,
        val manualCooldownUntilMs: Long?,
        val nowMs: Long,
        /** Injected jitter, [0,1]. Defaults to 0. */
        val jitter: Double = 0.0,
    )

    /**
     * Computes the next eligible automatic recheck instant for [s], or why there is none.
     */
    fun next(s: State): Decision {
        /**
         * A null landingPath also counts as not NONE here.
         */
        if (s.landingPath != PowPath.NONE) return Decision.Never("not_applicable")
        if (s.stoppedUntilManual) return Decision.Never("stopped")

        val answer = s.lastAnswer
        // Structurally stopped.
        if (answer is LastAnswer.Disabled || answer is LastAnswer.Unavailable ||
            answer is LastAnswer.MixedDevice || answer is LastAnswer.CertificateGone
        ) return Decision.Never("stopped")

        // Backend backoffs: honour the retry-after, never tighter than the floor.
        if (answer is LastAnswer.RateLimited) {
            // These early returns skip the budget cap and the manual-cooldown floor, and are not
            // clamped to nowMs. Example: retryAfterMs of 10 min or null (60 min default) both
            // become 65 min after the answer.
            return Decision.At(
                s.lastAnswerAtMs + maxOf(answer.retryAfterMs ?: DEFAULT_RETRY_MS, RATE_LIMITED_RETRY_MIN_MS),
                "rate_limited"
            )
        }
        if (answer is LastAnswer.ServerError) {
            // A null retryAfterMs gives 60 min, and 5 min is raised to 15 min.
            return Decision.At(
                s.lastAnswerAtMs + maxOf(answer.retryAfterMs ?: DEFAULT_RETRY_MS, SERVER_ERROR_RETRY_MIN_MS),
                "server_error"
            )
        }

        // ── not_deployed: 24h after the answer ──
        if (answer is LastAnswer.NotDeployed) {
            return Decision.At(s.lastAnswerAtMs + NOT_DEPLOYED_RETRY_MS, "not_deployed")
        }

        // ── Rolling-window budget ──
        val windowStart = s.nowMs - WINDOW_MS
        val walksIn = s.walkTimesMs.filter { it > windowStart }.sorted()
        /**
         * Ladder and cadence walks share this single cap.
         */
        val budgetAvailable = walksIn.size < MAX_WALKS_PER_WINDOW
        if (!budgetAvailable) {
            // walksIn is sorted and holds at least MAX_WALKS_PER_WINDOW entries here, so once the
            // walk at index size − MAX_WALKS_PER_WINDOW leaves, fewer than the cap remain. Because
            // the filter is strict (> windowStart), that walk leaves the window exactly at walk + WINDOW_MS.
            val slotFree = walksIn[walksIn.size - MAX_WALKS_PER_WINDOW] + WINDOW_MS       // walk whose exit frees a slot
            return Decision.At(slotFree, "cap")
        }

        val late = s.certNotAfterMs
        val validity = s.certValidityMs

        // ── Degressive ladder (short-lived certs) ──
        val ladderAt: Long? = if (late != null && validity != null && isLadder(validity)) {
            // This windowStart is the ladder window and hides the budget windowStart above. Walks
            // at or after it count, with no upper bound.
            val windowStart = ladderWindowStartMs(late, validity)
            val walksInWindow = s.walkTimesMs.count { it >= windowStart }
            // A still-future retry from an Unchanged answer takes precedence.
            val retryAt = (s.lastAnswer as? LastAnswer.Unchanged)?.retryAfterMs
                ?.let { s.lastAnswerAtMs + it }
                ?.takeIf { it > s.nowMs }
            // Never sooner than one sprint interval after the latest walk.
            val ladderFloor = s.walkTimesMs.maxOrNull()?.let { it + RATE_LIMITED_RETRY_MIN_MS }
                ?: Long.MIN_VALUE
            // Probe the window start, then the half-step toward the end, never past the retry margin.
            val fallback: Long? = when {
                s.nowMs < windowStart -> windowStart
                // The walk still waits for ladderFloor below.
                walksInWindow == 0 -> s.nowMs                           // window open ⇒ immediate
                walksInWindow < LADDER_ATTEMPTS_PER_WINDOW -> {
                    // Example: window start T−2h and late T give halfStep T−1h. The window is
                    // always at least 2h, so halfStep stays at least 1h before late and the 30-min
                    // margin is never the smaller value.
                    val halfStep = windowStart + (late - windowStart) / 2
                    maxOf(s.nowMs, minOf(halfStep, late - LADDER_RETRY_MARGIN_MS))
                }
                else -> null
            }
            // An Unchanged retry instant replaces the fallback even after both ladder attempts are
            // used, so the ladder can go on past two walks. Either instant is pushed to at least
            // latest walk + 65 min.
            val next = (retryAt ?: fallback)?.let { maxOf(it, ladderFloor) }
            // certNotAfterMs is the hard cutoff of the ladder.
            if (next != null && next < late) next else null
        } else null

        // ── Failure-anchored cadence (transient / quota) ──
        // Anchored to the latest walk at-or-after noneSinceMs, else noneSinceMs itself.
        // Jitter scales the delay, not the absolute instant.
        val sinceFirstNone = s.nowMs - s.noneSinceMs
        /**
         * Walks before noneSinceMs belong to an earlier episode and are ignored.
         */
        val anchor = s.walkTimesMs.filter { it >= s.noneSinceMs }.maxOrNull()
            ?: s.noneSinceMs
        val cadence: Pair<Long, Long>? = when (s.reasonClass) {
            ReasonClass.TRANSIENT -> {
                // The phase follows time since noneSinceMs, not the anchor. Example: noneSince 0,
                // last walk at 23h and now 23.5h still give 23h + 65 min.
                if (sinceFirstNone < TRANSIENT_PHASE_MS) {
                    Pair(anchor + TRANSIENT_INTERVAL_MS, TRANSIENT_INTERVAL_MS)
                } else {
                    Pair(anchor + DAILY_INTERVAL_MS, DAILY_INTERVAL_MS)
                }
            }
            ReasonClass.QUOTA ->
                Pair(anchor + DAILY_INTERVAL_MS, DAILY_INTERVAL_MS)
            ReasonClass.PERMANENT, ReasonClass.NONE_RECORDED -> null
        }
        /**
         * Example: jitter 0.5 on 65 min adds 3.25 min (195,000 ms). Jitter 1.0 on a daily interval
         * adds 2.4h.
         */
        val cadenceAt: Long? = cadence?.let { (base, interval) ->
            base + (s.jitter.coerceIn(0.0, 1.0) * JITTER_FRACTION * interval).toLong()
        }

        // A cadence instant past the horizon is dropped; otherwise the earlier instant wins.
        val noneHorizon = s.noneSinceMs + WINDOW_MS
        var candidate: Long? = ladderAt
        var why = if (ladderAt != null) "ladder" else ""
        /**
         * The horizon only limits cadence, never the ladder. On equal instants the ladder is kept,
         * because cadence must be strictly earlier.
         */
        if (cadenceAt != null && cadenceAt <= noneHorizon && (candidate == null || cadenceAt < candidate)) {
            candidate = cadenceAt
            why = "cadence"
        }

        if (candidate == null) {
            val hasCadence = s.reasonClass == ReasonClass.TRANSIENT ||
                s.reasonClass == ReasonClass.QUOTA
            // PERMANENT and NONE_RECORDED have no cadence, so a missing ladder instant means
            // not_applicable, not exhausted.
            return Decision.Never(if (hasCadence) "exhausted" else "not_applicable")
        }
        val chosen: Long = candidate

        // Always floor at the manual cooldown end.
        val atMs = s.manualCooldownUntilMs?.let { maxOf(chosen, it) } ?: chosen

        return Decision.At(atMs, why)
    }
}
