package expo.modules.pow

/** Persistence for the DNS candidate cache. Synchronous by design. */
interface DnsCacheStore {
    /**
     * The return type is non-nullable, so a miss returns a list, never null.
     */
    fun load(hostname: String): List<String>
    fun save(hostname: String, addresses: List<String>)
}
