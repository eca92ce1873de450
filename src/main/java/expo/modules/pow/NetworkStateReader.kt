/*
 * Describes the device's network for fault logs and app events. The interface reads the live
 * state. NetReport reduces it to a type label, a generation, a roaming flag and a VPN flag.
 * NetworkSnapshot carries the fuller payload of a network_state event. Both data classes write
 * their own JSON, and each absent optional value goes out as JSONObject.NULL, so the key is always
 * present.
 */
package expo.modules.pow

import org.json.JSONObject

/** Reads the device's network state; [AndroidNetworkStateReader] is the real one. */
interface NetworkStateReader {
    fun connectionType(): String
    fun isOnline(): Boolean
    fun netReport(): NetReport
    fun snapshot(): NetworkSnapshot
}

/** The network as fault logs and fault-finding report it; [type] is lowercase. */
data class NetReport(
    val type: String,
    val generation: String?,
    val roaming: Boolean?,
    val vpn: Boolean,
) {
    /** Same keys as [FaultLogJson.net] reads. */
    fun toJson(): JSONObject = JSONObject()
        .put("type", type)
        .put("generation", generation ?: JSONObject.NULL)
        .put("roaming", roaming ?: JSONObject.NULL)
        .put("vpn", vpn)

    companion object {
        // Chooses the type by precedence: no network first, then wifi, cellular, ethernet, and
        // otherwise other. For example, hasNetwork with both wifi and cellular true gives wifi.
        // The VPN flag is kept only while there is a network, so vpn true with hasNetwork false
        // reports vpn false.
        fun from(
            hasNetwork: Boolean,
            wifi: Boolean,
            cellular: Boolean,
            ethernet: Boolean,
            vpn: Boolean,
            generation: String?,
            roaming: Boolean?,
        ): NetReport = NetReport(
            type = when {
                !hasNetwork -> "none"
                wifi -> "wifi"
                cellular -> "cellular"
                ethernet -> "ethernet"
                else -> "other"
            },
            generation = generation,
            roaming = roaming,
            vpn = hasNetwork && vpn,
        )
    }
}

/** The network-state payload of a `network_state` app event. */
data class NetworkSnapshot(
    val connectionType: String,
    val isInternetReachable: Boolean,
    val isInternetValidated: Boolean?,
    val isAirplaneMode: Boolean?,
    val deviceIPv4: String?,
    val cellular: CellularInfo?,
    val battery: BatteryInfo,
) {
    /**
     * Optional values go out as JSONObject.NULL rather than Kotlin null, because org.json drops a
     * key whose put value is null. A missing cellular block becomes "cellular": null, and the
     * battery object always appears with its three keys.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("connection_type", connectionType)
        put("is_internet_reachable", isInternetReachable)
        put("is_internet_validated", isInternetValidated ?: JSONObject.NULL)
        put("is_airplane_mode", isAirplaneMode ?: JSONObject.NULL)
        put("device_ipv4", deviceIPv4 ?: JSONObject.NULL)
        put("cellular", cellular?.let {
            JSONObject().put("carrier", it.carrier ?: JSONObject.NULL).put("mcc", it.mcc ?: JSONObject.NULL)
                .put("mnc", it.mnc ?: JSONObject.NULL).put("sim_country", it.simCountry ?: JSONObject.NULL)
                .put("generation", it.generation ?: JSONObject.NULL).put("allows_voip", it.allowsVoip ?: JSONObject.NULL)
                .put("rsrp_dbm", it.rsrpDbm ?: JSONObject.NULL).put("rsrq_db", it.rsrqDb ?: JSONObject.NULL)
                .put("asu", it.asu ?: JSONObject.NULL).put("roaming", it.roaming ?: JSONObject.NULL)
        } ?: JSONObject.NULL)
        put("battery", JSONObject().put("level", battery.level ?: JSONObject.NULL)
            .put("state", battery.state ?: JSONObject.NULL).put("low_power_mode", battery.lowPowerMode ?: JSONObject.NULL))
    }
}
