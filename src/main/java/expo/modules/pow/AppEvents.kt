/*
 * Assembles versioned JSON event envelopes: envelope writes the schema version, event name and id,
 * a UTC millisecond timestamp, a clamped timezone offset, the lowercased device id, consent flags
 * and the caller's payload, and hands the app block to appBlock. appBlock normalizes build and app
 * context by capping strings at 32 characters, using "unknown" for a blank environment and "0.0.0"
 * for a non-semver version. The helpers keep no state beyond their constants and regexes.
 */
package expo.modules.pow

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object AppEvents {

    const val EVENT_NETWORK_STATE = "network_state"
    const val SCHEMA_VERSION = "1.0.0"
    const val PLATFORM = "android"

    const val ENVIRONMENT_UNKNOWN = "unknown"

    /**
     * Accepts major.minor.patch with an optional pre-release suffix but no build metadata, so
     * "1.2.3-rc.1" passes while "1.2" and "1.2.3+7" do not.
     */
    private val SEMVER =
        Regex("^\\d+\\.\\d+\\.\\d+(-[0-9A-Za-z.-]+)?$")
    /**
     * Matches lowercase hex only, with a version digit of 1 to 8 and a variant digit of 8, 9, a or
     * b, so callers lowercase before matching.
     */
    private val UUID_RE =
        Regex("^[0-9a-f]{8}-[0-9a-f]{4}-[1-8][0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}$")

    /**
     * Build the v1 envelope. Lowercases the device id; clamps the tz offset;
     * takes an explicit [eventId] so callers can reuse one id.
     */
    fun envelope(
        event: String,
        payload: JSONObject,
        deviceId: String,
        build: PowBuildIdentity,
        app: PowAppContext?,
        consent: PowConsentSnapshot,
        nowMs: Long,
        tz: TimeZone,
        eventId: String = UUID.randomUUID().toString(),
    ): JSONObject {
        val j = JSONObject()
        j.put("schema_version", SCHEMA_VERSION)
        j.put("event", event)
        j.put("event_id", eventId)
        j.put("client_ts", isoUtcMillis(nowMs))
        j.put("client_tz_offset_min", tzOffsetMinutes(tz, nowMs))
        j.put("device_id", deviceId.lowercase())
        j.put("app", appBlock(build, app))

        val c = JSONObject()
        c.put("telemetry_extended", consent.telemetryExtended)
        c.put("licensing", consent.licensing)
        // The fault_finding key is left out when it is null, whereas update_id below is sent as
        // explicit JSON null.
        consent.faultFinding?.let { c.put("fault_finding", it) }
        j.put("consent", c)

        j.put("payload", payload)
        return j
    }

    fun appBlock(build: PowBuildIdentity, app: PowAppContext?): JSONObject {
        val a = JSONObject()
        a.put("environment", (app?.environment?.takeIf { it.isNotBlank() }
            ?: ENVIRONMENT_UNKNOWN).take(32))
        a.put("version", semverOrZero(build.version))
        a.put("build_number", build.buildNumber.take(32))
        a.put("platform", PLATFORM)
        a.put("os_version", build.osVersion.take(32))
        if (app != null) {
            // The update_id key exists only when app context is given, and a missing or non-UUID
            // value becomes JSON null.
            a.put(
                "update_id",
                app.updateId?.lowercase()?.takeIf { UUID_RE.matches(it) } ?: JSONObject.NULL,
            )
            app.runtimeVersion?.takeIf { it.isNotBlank() }?.let { a.put("runtime_version", it.take(32)) }
            app.channel?.takeIf { it.isNotBlank() }?.let { a.put("channel", it.take(32)) }
            app.isEmbeddedLaunch?.let { a.put("is_embedded_launch", it) }
        }
        return a
    }

    fun semverOrZero(versionName: String): String {
        val t = versionName.trim()
        // The version is trimmed before matching, so " 2.0.1 " yields "2.0.1".
        return if (SEMVER.matches(t)) t else "0.0.0"
    }

    fun isoUtcMillis(ms: Long): String {
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        f.timeZone = TimeZone.getTimeZone("UTC")
        return f.format(Date(ms))
    }

    /** Offset from UTC in minutes (east-positive), clamped to ±14 hours. */
    fun tzOffsetMinutes(tz: TimeZone, nowMs: Long): Int =
        (tz.getOffset(nowMs) / 60_000).coerceIn(-840, 840)
}
