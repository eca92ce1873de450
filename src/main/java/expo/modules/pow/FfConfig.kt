package expo.modules.pow

import org.json.JSONObject

/**
 * Scheduling config. Carries spec version `v`; a config with any `v` other than 1 is rejected.
 * Unknown extra keys are ignored.
 */
data class FfConfig(
    val testsPerSlot: Int,          // tests_per_slot
    val dataCapMbDay: Int,          // data_cap_mb_day
    val minBatteryPct: Int,         // min_battery_pct
    val userAgent: String,          // user_agent
    val challengeHeaders: List<String>, // challenge_headers, normalized lowercase
    val control: List<FfControlHost>,
) {
    companion object {
        fun parse(body: ByteArray): FfConfig? = try {
            val o = JSONObject(String(body, Charsets.UTF_8))
            // A missing "v" reads as 0, so configs without a version are rejected along with those
            // carrying any other value.
            if (o.optInt("v", 0) != 1) null
            else {
                val headers = o.optJSONArray("challenge_headers")
                FfConfig(
                    testsPerSlot = o.optInt("tests_per_slot", 0),
                    dataCapMbDay = o.optInt("data_cap_mb_day", 0),
                    minBatteryPct = o.optInt("min_battery_pct", 0),
                    userAgent = o.optString("user_agent", ""),
                    // Header names normalized to lowercase before any compare.
                    challengeHeaders = buildList {
                        // A missing array gives an empty list. Names are lowercased here so later
                        // comparisons don't depend on case.
                        for (i in 0 until (headers?.length() ?: 0)) headers?.optString(i)?.let { add(it.lowercase()) }
                    },
                    control = FfControlHost.parseList(o.optJSONArray("control")),
                )
            }
        } catch (_: Exception) {
            // Malformed JSON also yields null, so callers cannot tell it apart from a version
            // mismatch.
            null
        }
    }
}
