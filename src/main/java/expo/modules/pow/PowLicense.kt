/*
 * Holds a license id and an optional lease id, round-tripped through JSON; a null leaseId is left
 * out rather than written as null.
 */
package expo.modules.pow

import org.json.JSONObject

data class PowLicense(val licenseId: String, val leaseId: String?) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("licenseId", licenseId)
        leaseId?.let { put("leaseId", it) }
    }

    companion object {
        fun fromJson(obj: JSONObject): PowLicense = PowLicense(
            licenseId = obj.getString("licenseId"),
            leaseId = if (obj.has("leaseId")) obj.getString("leaseId") else null,
        )

        fun fromJsonString(raw: String?): PowLicense? {
            if (raw.isNullOrBlank()) return null
            // Blank input, malformed JSON or a missing licenseId all return null.
            return try { fromJson(JSONObject(raw)) } catch (_: Exception) { null }
        }
    }
}
