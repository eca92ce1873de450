package com.zalmeza.android.fpjs_pro_internal

/**
 * The network interfaces' types: NetworkInterfaceCollector lists each interface with its IPv4 and
 * IPv6 addresses, or Unavailable when the system gives no enumeration.
 */
internal class NetworkInfoHolder {

    data class InterfaceInfo(
        val name: String,
        val ipv4Addresses: List<String>,
        val ipv6Addresses: List<String>,
    )

    sealed class CollectionError {
        object Unavailable : CollectionError()
    }
}
