package expo.modules.pow

import org.json.JSONException
import org.json.JSONObject

/**
 * Crude per-day data meter. Byte estimates, not measurements.
 */
class FfDataMeter(private var dayIndex: Long = -1, private var usedBytes: Long = 0) {

    /** Rolls the day over when stale; then returns estimated MB used today. */
    @Synchronized
    fun usedTodayMb(nowMs: Long): Double {
        roll(nowMs)
        // Decimal megabytes: 12_000 bytes gives 0.012.
        return usedBytes / 1_000_000.0
    }

    @Synchronized
    fun add(bytes: Long, nowMs: Long) {
        roll(nowMs)
        usedBytes += bytes
    }

    private fun roll(nowMs: Long) {
        // If the recorded day differs from today, reset to zero.
        val today = nowMs / 86_400_000L
        if (today != dayIndex) {
            dayIndex = today
            usedBytes = 0
        }
    }

    @Synchronized
    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject().put("day", dayIndex).put("bytes", usedBytes)

    companion object {
        // Null or malformed text gives a fresh meter with day -1, which the next roll resets.
        // Missing keys fall back to the same defaults.
        fun fromJson(text: String?): FfDataMeter = try {
            val o = JSONObject(text ?: "{}")
            FfDataMeter(o.optLong("day", -1), o.optLong("bytes", 0))
        } catch (_: Exception) {
            FfDataMeter()
        }

        /** Per-test estimate (bytes). */
        fun estimateBytes(type: String): Long = when (type) {
            "dns" -> 500L
            "tcp" -> 500L
            "tls" -> 6_000L
            "http" -> 12_000L
            else -> 0L
        }

        /** Estimated bytes for one control host check. */
        const val CONTROL_BYTES = 6_000L
    }
}
