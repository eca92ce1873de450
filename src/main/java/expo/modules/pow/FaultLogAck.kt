package expo.modules.pow

import org.json.JSONObject

/** A parsed ack to a fault log report or a results message. */
data class FaultLogAck(
    /** What was acked: [FOR_FAULT_LOG] or [FOR_RESULTS]. */
    val forWhat: String,
    val id: String,
    val status: String,
    val reason: String?,
    val retryAfterMs: Long?,
) {
    /**
     * True when the queue should drop the entries. Anything but [STATUS_RETRY]
     * settles.
     */
    val settles: Boolean get() = status != STATUS_RETRY

    companion object {
        const val FOR_FAULT_LOG = "fault_log"
        const val FOR_RESULTS = "results"
        const val STATUS_RETRY = "retry"

        /**
         * Parse an ack payload. Returns null for anything that is not a v1 ack.
         * Never throws.
         */
        fun parse(payload: ByteArray): FaultLogAck? = try {
            val s = String(payload, Charsets.UTF_8)
            val obj = JSONObject(s)
            // A missing or non-numeric `v` reads as 0, so anything but version 1 returns null. An
            // absent `status` becomes empty, and an empty status settles.
            if (obj.optInt("v", 0) == 1) FaultLogAck(
                forWhat = obj.optString("for", ""),
                id = obj.optString("id", ""),
                status = obj.optString("status", ""),
                reason = FaultLogJson.string(obj, "reason"),
                retryAfterMs = if (obj.isNull("retry_after_ms")) null
                else obj.optLong("retry_after_ms"),
            ) else null
        } catch (_: Exception) {
            // Non-object or malformed JSON lands here instead of reaching the caller.
            null
        }
    }
}
