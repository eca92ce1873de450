/*
 * Classifies one trimmed line of engine output by its leading keyword. Lines that carry a process
 * id, device id, device key or JSON status each become their own variant. A line with an unknown
 * prefix, a non-numeric PID or invalid JSON becomes `Other`, so parsing never throws.
 */
package expo.modules.ugrid

import org.json.JSONObject

/** One parsed output line. */
sealed class UgridOutput {
    data class Pid(val pid: Int) : UgridOutput()
    data class DeviceId(val id: String) : UgridOutput()
    data class DeviceKey(val keyB64: String) : UgridOutput()
    data class Status(val json: JSONObject) : UgridOutput()
    data class Other(val line: String) : UgridOutput()

    companion object {
        fun parse(line: String): UgridOutput {
            val trimmed = line.trim()
            return when {
                // Each prefix includes its trailing space, so a bare "PID" line falls to `Other`.
                // A non-integer PID returns early as `Other`.
                trimmed.startsWith("PID ") ->
                    UgridOutput.Pid(trimmed.removePrefix("PID ").trim().toIntOrNull() ?: return UgridOutput.Other(trimmed))
                trimmed.startsWith("DEVICEID ") ->
                    UgridOutput.DeviceId(trimmed.removePrefix("DEVICEID ").trim())
                trimmed.startsWith("DEVICEKEY ") ->
                    UgridOutput.DeviceKey(trimmed.removePrefix("DEVICEKEY ").trim())
                // The `JSONObject` constructor throws on malformed JSON, and that exception is
                // caught here.
                trimmed.startsWith("STATUS ") -> try {
                    UgridOutput.Status(JSONObject(trimmed.removePrefix("STATUS ").trim()))
                } catch (_: Exception) { UgridOutput.Other(trimmed) }
                else -> UgridOutput.Other(trimmed)
            }
        }
    }
}
