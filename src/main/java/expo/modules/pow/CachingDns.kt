package expo.modules.pow

import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.HashMap

/**
 * Wraps an [okhttp3.Dns] to cache resolved A/AAAA records and fall back to the
 * last-known-good addresses when DNS is unavailable. Only hosts accepted by
 * [cacheable] are cached.
 */
class CachingDns(
    private val delegate: Dns,
    private val cacheable: (String) -> Boolean,
    private val store: DnsCacheStore,
) : Dns {

    /**
     * Holds addresses from the latest live lookup until markGood persists them. It is guarded by
     * its own lock because lookups may run on several threads.
     */
    private val pending: HashMap<String, List<String>> = HashMap()

    override fun lookup(hostname: String): List<InetAddress> {
        val host = hostname.lowercase()
        if (!cacheable(host)) return delegate.lookup(hostname)
        val live = try {
            delegate.lookup(hostname)
        } catch (e: UnknownHostException) {
            // Only UnknownHostException falls back. Stored strings that fail to parse are dropped,
            // and if none remain the original exception is rethrown.
            val cached = store.load(host).mapNotNull { literal(it) }
            if (cached.isEmpty()) throw e
            return cached
        }
        val ips = live.mapNotNull { it.hostAddress }
        if (ips.isNotEmpty()) synchronized(pending) { pending[host] = ips }
        return live
    }

    /** Persist the addresses last resolved for [hostname] if they differ from the stored ones. */
    fun markGood(hostname: String) {
        val host = hostname.lowercase()
        val ips = synchronized(pending) { pending[host] } ?: return
        // Saves only when the list differs, so the same addresses in a new order still count as a
        // change.
        if (ips != store.load(host)) store.save(host, ips)
    }

    private fun literal(address: String): InetAddress? {
        // Only literal-looking strings reach getByName, so loading the cache never triggers a DNS
        // query.
        val isLiteral = IPV4.matches(address) || (address.contains(':') && address.all { it in IPV6_CHARS })
        return if (isLiteral) {
            try {
                InetAddress.getByName(address)
            } catch (e: Exception) {
                null
            }
        } else null
    }

    private companion object {
        val IPV4 = Regex("""^\d{1,3}(\.\d{1,3}){3}$""")
        const val IPV6_CHARS = "0123456789abcdefABCDEF:."
    }
}
