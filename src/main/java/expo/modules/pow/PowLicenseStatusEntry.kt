/*
 * Mutable per-license status that serialises to JSON; null fields are left out, and the enums are
 * written as their wire strings, with substate under "state".
 */
package expo.modules.pow

import org.json.JSONObject

/** Shape of one entry in the `licenseStatuses` event payload. */
data class PowLicenseStatusEntry(
    val licenseId: String,
    val leaseId: String?,
    var substate: PowLicenseSubstate = PowLicenseSubstate.DISCONNECTED,
    var lastHeartbeatAt: Long? = null,
    var lostReason: PowLostReason? = null,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("licenseId", licenseId)
        leaseId?.let { put("leaseId", it) }
        put("state", substate.wire)
        lastHeartbeatAt?.let { put("lastHeartbeatAt", it) }
        lostReason?.let { put("lostReason", it.wire) }
    }
}
