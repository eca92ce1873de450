package expo.modules.pow

import org.json.JSONObject

/**
 * How the running JS bundle was built and delivered.
 *
 * Every field is independently nullable; an absent value stays `null`
 * rather than being defaulted to a plausible-looking one.
 *
 * [toJson]/[fromJsonString] round-trip this through a JSON string.
 */
data class PowAppContext(
    val environment: String?,
    val updateId: String?,
    val runtimeVersion: String?,
    val channel: String?,
    val isEmbeddedLaunch: Boolean?,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        // JSONObject.NULL keeps the key with an explicit null; putting a Kotlin null would remove
        // the key instead.
        put("environment", environment ?: JSONObject.NULL)
        put("updateId", updateId ?: JSONObject.NULL)
        put("runtimeVersion", runtimeVersion ?: JSONObject.NULL)
        put("channel", channel ?: JSONObject.NULL)
        put(
            "isEmbeddedLaunch",
            isEmbeddedLaunch ?: JSONObject.NULL
        )
    }

    companion object {
        /**
         * isNull is true for a missing key as well as an explicit null, so both read back as null.
         * A present isEmbeddedLaunch that optBoolean cannot read as a boolean becomes false, not
         * null.
         */
        fun fromJson(obj: JSONObject): PowAppContext =
            PowAppContext(
                environment = obj.optStringOrNull("environment"),
                updateId = obj.optStringOrNull("updateId"),
                runtimeVersion = obj.optStringOrNull("runtimeVersion"),
                channel = obj.optStringOrNull("channel"),
                isEmbeddedLaunch = if (obj.isNull("isEmbeddedLaunch")) null else obj.optBoolean("isEmbeddedLaunch")
            )

        /** `null` on a missing/unparseable string, not a throw. */
        fun fromJsonString(raw: String?): PowAppContext? = raw?.let {
            // Malformed JSON throws JSONException inside fromJson; runCatching turns that into
            // null.
            runCatching { fromJson(JSONObject(it)) }.getOrNull()
        }

        /** Build from a raw map: every field independently `null` when absent or of the wrong type. */
        fun fromMap(map: Map<*, *>?): PowAppContext? {
            if (map == null) return null
            // A value of the wrong type, such as "true" as a string for isEmbeddedLaunch, becomes
            // null rather than being converted.
            val ctx = PowAppContext(
                environment = map["environment"] as? String,
                updateId = map["updateId"] as? String,
                runtimeVersion = map["runtimeVersion"] as? String,
                channel = map["channel"] as? String,
                isEmbeddedLaunch = map["isEmbeddedLaunch"] as? Boolean
            )

            // An entirely empty context is returned as null rather than
            // a PowAppContext full of nulls.
            return if (ctx.environment == null
                && ctx.updateId == null
                && ctx.runtimeVersion == null
                && ctx.channel == null
                && ctx.isEmbeddedLaunch == null
            ) null else ctx
        }

        /** A missing, `null` or empty value for `key` collapses to `null`. */
        private fun JSONObject.optStringOrNull(key: String): String? =
            if (isNull(key)) null else optString(key, "").takeIf { it.isNotEmpty() }
    }
}
