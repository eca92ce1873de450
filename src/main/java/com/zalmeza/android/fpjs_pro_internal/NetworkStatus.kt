/*
 * Reads the active network's transport, VPN flag and private DNS state from ConnectivityManager
 * and turns them, together with the SDK level, into SignalEntry items. create probes each value
 * inside runCatching, so a platform exception leaves only that field null rather than failing the
 * whole snapshot. toEntries then skips null fields, so the api entry is the only one always
 * present.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Network
import android.os.Build

/**
 * Snapshot of the device's network state read via
 * `ConnectivityManager` + `NetworkCapabilities`.
 */
class NetworkStatus(
    private val networkType: String?,
    private val vpnActive: Boolean?,
    private val privateDns: String?,
    private val apiLevel: Int,
) {
    /**
     * Entries come out in the order net, vpn, pdns, api; for example, a wifi network with no VPN,
     * an unread private DNS state and API 30 yields net=wifi, vpn=false and api=30.
     */
    fun toEntries(): List<SignalEntry> = listOfNotNull(
        networkType?.let { SignalEntry("net", it, 3) },
        vpnActive?.let { SignalEntry("vpn", it.toString(), 3) },
        privateDns?.let { SignalEntry("pdns", it, 3) },
        SignalEntry("api", apiLevel.toString(), 3),
    )

    companion object {
        /**
         * Builds a [NetworkStatus] by probing [connectivityManager]. Any
         * exception thrown by the platform is swallowed and the
         * corresponding field is left null.
         */
        fun create(connectivityManager: ConnectivityManager?): NetworkStatus {
            val active: Network? = runCatching { connectivityManager?.activeNetwork }.getOrNull()
            val caps: NetworkCapabilities? = active?.let {
                runCatching { connectivityManager?.getNetworkCapabilities(it) }.getOrNull()
            }

            // A null manager gives null, no active network gives "none", and a network whose
            // capabilities could not be read gives null.
            val type = when {
                connectivityManager == null -> null
                active == null -> "none"
                caps != null -> transportName(caps)
                else -> null
            }

            val vpn = caps?.let {
                runCatching { it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) }.getOrNull()
            }

            // LinkProperties.isPrivateDnsActive exists only from API 28 (P), so older devices
            // always report null here.
            val pdns: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && active != null) {
                runCatching {
                    connectivityManager?.getLinkProperties(active)?.isPrivateDnsActive
                }.getOrNull()?.let { if (it) "on" else "off" }
            } else {
                null
            }

            return NetworkStatus(
                networkType = type,
                vpnActive = vpn,
                privateDns = pdns,
                apiLevel = Build.VERSION.SDK_INT,
            )
        }

        // The first matching transport wins, so a network with both WIFI and VPN transports
        // reports "wifi"; "vpn" appears only without wifi, cellular or ethernet.
        private fun transportName(caps: NetworkCapabilities): String? = runCatching {
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
                else -> "other"
            }
        }.getOrNull()
    }
}
