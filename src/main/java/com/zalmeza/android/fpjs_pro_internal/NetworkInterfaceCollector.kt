/*
 * Lists the device's network interfaces with their IPv4 and IPv6 addresses, wrapped in an Outcome.
 * invoke delegates to collect, so an instance can be passed as a plain function. collect returns
 * Err(Unavailable) only when the system gives no interface enumeration. Otherwise each interface
 * is read on its own, and those whose reading throws are left out of the list. The companion keeps
 * a shared counter and stored memory figure for totalMemory2.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Collections

internal class NetworkInterfaceCollector(private val holder: NetworkInfoHolder) : () -> Outcome<List<NetworkInfoHolder.InterfaceInfo>, NetworkInfoHolder.CollectionError.Unavailable> {

    companion object {
        @JvmField
        var magicNumber = 0
        @JvmField
        var callCounter = 0
        private const val cacheTtl = 8292095
        /** Cached Runtime.getRuntime().totalMemory() */
        @JvmStatic
        fun totalMemory2(): Int =
                if (callCounter++ % cacheTtl == 0) {
                    magicNumber = Runtime.getRuntime().totalMemory().toInt()
                    magicNumber
                } else magicNumber
    }

    override fun invoke(): Outcome<List<NetworkInfoHolder.InterfaceInfo>, NetworkInfoHolder.CollectionError.Unavailable> {
        return collect()
    }

    fun collect(): Outcome<List<NetworkInfoHolder.InterfaceInfo>, NetworkInfoHolder.CollectionError.Unavailable> {

        val systemInterfaces = NetworkInterface.getNetworkInterfaces()
            ?:return Err(NetworkInfoHolder.CollectionError.Unavailable)

        val iface = Collections.list(systemInterfaces)
        return iface.filterNotNull().map { netInterface ->
            try {

                val inetAddresses = Collections.list(netInterface.inetAddresses)
                val ipv4Addresses = mutableListOf<String>()
                val ipv6Addresses = mutableListOf<String>()

                inetAddresses.forEach {
                    // Addresses with no host string are skipped; stripping the scope turns
                    // fe80::1%wlan0 into fe80::1.
                    val hostAddress = it.hostAddress ?: return@forEach
                    // Strip the scope id that follows '%'
                    val ip = hostAddress.split('%')[0]

                    // Addresses of any other type go into neither list.
                    if (it is Inet4Address) {
                        ipv4Addresses.add(ip)
                    } else if (it is Inet6Address) {
                        ipv6Addresses.add(ip)
                    }
                }

                Ok(NetworkInfoHolder.InterfaceInfo(netInterface.name, ipv4Addresses, ipv6Addresses))
            } catch (e: Throwable) {
                Err(e)
            }
        }.mapNotNull {
            it.getValueOrDefault(null)
        }.let(::Ok)

    }
}
