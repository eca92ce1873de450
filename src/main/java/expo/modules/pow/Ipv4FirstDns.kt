package expo.modules.pow

import java.net.Inet4Address
import java.net.InetAddress
import okhttp3.Dns

/** The system resolver's answer with IPv4 addresses first, so a broken IPv6 route is tried last. */
internal object Ipv4FirstDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        Dns.SYSTEM.lookup(hostname).sortedBy { if (it is Inet4Address) 0 else 1 }
}
