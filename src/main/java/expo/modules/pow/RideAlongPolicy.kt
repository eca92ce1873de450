package expo.modules.pow

/**
 * Decides when a network-state event rides along: on the very first observation,
 * once per [intervalMs], or on a connectivity-type change at least [changeDebounceMs]
 * after the last send.
 */
class RideAlongPolicy(
    private val intervalMs: Long = INTERVAL_MS,
    private val changeDebounceMs: Long = CHANGE_DEBOUNCE_MS,
) {
    var lastSentAtMs: Long = 0L
        private set
    var lastType: String? = null
        private set
    var sentCount: Int = 0
        private set

    /** Why this observation should be sent, or null to skip it. */
    fun reason(nowMs: Long, type: String): String? {
        // Sent regardless of nowMs, since lastSentAtMs starts at 0 and means nothing before a
        // send.
        if (sentCount == 0) return REASON_FIRST
        val elapsedSinceLast = nowMs - lastSentAtMs
        return when {
            // Both gaps count from the last send, not the last observation. For example, sent on
            // wifi at 0, a cellular observation at 3 min is skipped and one at 6 min is sent as
            // change.
            elapsedSinceLast >= intervalMs -> REASON_INTERVAL
            type != lastType && elapsedSinceLast >= changeDebounceMs -> REASON_CHANGE
            else -> null
        }
    }

    /**
     * reason() records nothing; without this call every observation would keep returning first.
     */
    fun noteSent(nowMs: Long, type: String) {
        lastSentAtMs = nowMs
        lastType = type
        sentCount++
    }

    /** Status snapshot of the ride-along. */
    fun diagnostics(eventsSupported: Boolean): Map<String, Any?> = mapOf(
        KEY_SUPPORTED to eventsSupported,
        KEY_SENT to sentCount,
        KEY_LAST_SENT_AT to if (sentCount > 0) lastSentAtMs else null,
        KEY_LAST_TYPE to lastType,
    )

    companion object {
        const val INTERVAL_MS: Long = 60 * 60 * 1000L   // 1 h
        const val CHANGE_DEBOUNCE_MS: Long = 5 * 60 * 1000L // 5 min
        const val REASON_FIRST = "first"
        const val REASON_INTERVAL = "interval"
        const val REASON_CHANGE = "change"

        /** Diagnostics in the same shape for when no ride-along ever ran. */
        fun idleDiagnostics(): Map<String, Any?> = mapOf(
            KEY_SUPPORTED to false,
            KEY_SENT to 0,
            KEY_LAST_SENT_AT to null,
            KEY_LAST_TYPE to null,
        )

        const val KEY_SUPPORTED = "appEventsSupported"
        const val KEY_SENT = "appEventsNetworkStateSent"
        const val KEY_LAST_SENT_AT = "appEventsNetworkStateLastSentElapsedMs"
        const val KEY_LAST_TYPE = "appEventsNetworkStateLastType"
    }
}
