/*
 * Reads the connectivity, telephony, power and battery system services to report connection type,
 * online status, a NetReport and a full NetworkSnapshot. Classification of the raw readings is
 * handed to NetworkStateRules. Services are fetched again on each call and nothing is cached.
 * active() is the shared first step: it finds the active network and its capabilities, and typeOf
 * then feeds their transport flags into the connection-type rules. Platform calls are wrapped in
 * safe or try, so a failing read becomes a null or "unknown" field instead of an exception.
 */
package expo.modules.pow

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telephony.CellInfo
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.TelephonyManager

/** Real Android network reader; pure classification lives in [NetworkStateRules]. */
class AndroidNetworkStateReader(private val ctx: Context) : NetworkStateReader {

    /** The active network and its capabilities. */
    private class Active(val network: Network?, val caps: NetworkCapabilities?)

    /**
     * A null manager, a failing call or no active network each give null fields. Capabilities are
     * only looked up when a network exists.
     */
    private fun active(cm: ConnectivityManager?): Active {
        val network = safe { cm?.activeNetwork }
        val caps = network?.let { safe { cm?.getNetworkCapabilities(it) } }
        return Active(network, caps)
    }

    private fun typeOf(active: Active): String {
        // A network counts only when its capabilities could also be read. An active network with
        // unreadable capabilities is treated as no network.
        val hasNetwork = active.network != null && active.caps != null
        val caps = active.caps
        val wifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        val cellular = caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        val ethernet = caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
        val vpn = caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        val bluetooth = caps?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true
        return NetworkStateRules.connectionType(hasNetwork, wifi, cellular, ethernet, vpn, bluetooth)
    }

    override fun connectionType(): String =
        typeOf(active(ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager))

    /**
     * Online here needs both INTERNET and VALIDATED. snapshot's isInternetReachable checks only
     * INTERNET, so an unvalidated network is reachable there but offline here.
     */
    override fun isOnline(): Boolean {
        val caps = active(ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager).caps
            ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    override fun netReport(): NetReport {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val active = active(cm)
        val caps = active.caps

        val wifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        val cellularTransport = caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        // Telephony is only queried for a cellular network that is not also Wi-Fi. A network
        // carrying both transports therefore reports no generation or roaming.
        val cellular = if (cellularTransport && !wifi) {
            cellular(ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
        } else {
            null
        }

        val hasNetwork = active.network != null && active.caps != null
        return NetReport.from(
            hasNetwork,
            wifi,
            cellularTransport,
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true,
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true,
            cellular?.generation,
            cellular?.roaming,
        )
    }

    override fun snapshot(): NetworkSnapshot {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val pm = ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager

        val active = active(cm)
        val network = active.network
        val caps = active.caps

        val connection = typeOf(active)
        val isOnline = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        // This stays null when capabilities are missing, whereas isOnline falls to false in that
        // case.
        val validated = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        // Device IP: prefer an IPv4 address (no ':'), fall back to the first address.
        val ipv4 = try {
            val linkProperties: LinkProperties? =
                if (network != null && cm != null) cm.getLinkProperties(network) else null
            val addresses = (linkProperties?.linkAddresses ?: emptyList<LinkAddress>())
                .mapNotNull { it.address?.hostAddress }
            val ip = addresses.firstOrNull { !it.contains(':') } ?: addresses.firstOrNull()
            ip?.let { NetworkStateRules.classifyLocalIp(it) } ?: "unknown"
        } catch (_: Throwable) {
            null
        }

        return NetworkSnapshot(
            connectionType = connection,
            isInternetReachable = isOnline,
            isInternetValidated = validated,
            isAirplaneMode = safe {
                // The global setting is read with a default of 0, and any nonzero value means
                // airplane mode is on. A failed read gives null.
                Settings.Global.getInt(ctx.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
            },
            deviceIPv4 = ipv4,
            cellular = cellular(tm),
            battery = battery(pm),
        )
    }

    // ---- Cellular (null when the SIM is not ready) ----

    private fun cellular(tm: TelephonyManager?): CellularInfo? {
        if (tm == null) return null
        // A null from a failing read counts as not ready, so CellularInfo is only built when the
        // SIM state is READY.
        val sim = safe { tm.simState == TelephonyManager.SIM_STATE_READY }
        if (sim != true) return null

        val mccMnc = NetworkStateRules.mccMnc(safe { tm.networkOperator })
        var generation: String? = null
        var rsrp: Int? = null
        var rsrq: Int? = null
        var asu: Int? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            safe {
                val strengths = tm.signalStrength?.cellSignalStrengths ?: emptyList<CellSignalStrength>()
                // The entry is chosen by the generationRank of its class name, not by its signal
                // level.
                val strongest = strengths.maxByOrNull {
                    NetworkStateRules.generationRank(it.javaClass.simpleName)
                }
                if (strongest != null) {
                    generation = NetworkStateRules.generationFromSignalClass(
                        strongest.javaClass.simpleName,
                    )
                    // CellInfo.UNAVAILABLE becomes null. Because the whole block runs inside safe,
                    // an exception keeps any fields already set and leaves the rest null.
                    asu = strongest.asuLevel.takeIf { it != CellInfo.UNAVAILABLE }
                    when (strongest) {
                        is CellSignalStrengthLte -> {
                            // LTE reports rsrp and rsrq, NR reports the SS variants, and every
                            // other class leaves both null.
                            rsrp = strongest.rsrp.takeIf { it != CellInfo.UNAVAILABLE }
                            rsrq = strongest.rsrq.takeIf { it != CellInfo.UNAVAILABLE }
                        }
                        is CellSignalStrengthNr -> {
                            rsrp = strongest.ssRsrp.takeIf { it != CellInfo.UNAVAILABLE }
                            rsrq = strongest.ssRsrq.takeIf { it != CellInfo.UNAVAILABLE }
                        }
                        else -> Unit
                    }
                }
            }
        } else {
            // Below Q only the generation is derived, from networkType. rsrp, rsrq and asu stay
            // null.
            generation = safe { NetworkStateRules.generationFromNetworkType(tm.networkType) }
        }

        // A blank operator name becomes null.
        val carrier = safe { tm.networkOperatorName }?.takeIf { it.isNotBlank() }
        val country = NetworkStateRules.simCountry(safe { tm.simCountryIso })
        return CellularInfo(
            carrier = carrier,
            mcc = mccMnc.first,
            mnc = mccMnc.second,
            simCountry = country,
            generation = generation,
            rsrpDbm = rsrp,
            rsrqDb = rsrq,
            asu = asu,
            roaming = safe { tm.isNetworkRoaming },
        )
    }

    // ---- Battery ----

    private fun battery(pm: PowerManager?): BatteryInfo {
        val bm = ctx.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        // A missing BatteryManager gives -1.0. A percentage from 0 to 100 is scaled to a fraction,
        // so 57 becomes 0.57. An out-of-range value gives -1.0, and an exception gives null.
        val level: Double? = if (bm == null) {
            -1.0
        } else {
            safe {
                val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                if (pct in 0..100) pct / 100.0 else -1.0
            }
        }
        val state: String? = safe {
            // On O and later the status code is mapped by NetworkStateRules.batteryState. Older
            // versions report only "CHARGING" or "UNKNOWN", based on isCharging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bm?.let { NetworkStateRules.batteryState(it.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)) }
            } else {
                bm?.let { if (it.isCharging) "CHARGING" else "UNKNOWN" }
            }
        }
        // A null PowerManager or a failed read gives null.
        val lowPower = safe { pm?.isPowerSaveMode }
        return BatteryInfo(level, state, lowPower)
    }

    /** Runs [block], mapping any failure to null. */
    private inline fun <T> safe(block: () -> T?): T? =
        try {
            // Catching Throwable means Errors are also mapped to null, not just Exceptions.
            block()
        } catch (_: Throwable) {
            null
        }
}
