package expo.modules.pow

/**
 * Which key alias signs heartbeats and reports for a given path.
 * The attested path uses the heartbeat signing key; every other path the
 * software client key.
 */
object SigningKeyPolicy {
    /** The alias whose key signs this path's heartbeats. */
    fun heartbeatAlias(path: PowPath?): String =
        if (path == PowPath.ATTESTED) "heartbeat_signing_key_v2"
        else "software_client_key"

    /**
     * The alias reports for this path are signed with, or null when there is no path
     * or no key exists under that alias.
     */
    fun reportAlias(path: PowPath?, hasAlias: (String) -> Boolean): String? {
        // A null path returns early without calling hasAlias; otherwise reports reuse the
        // heartbeat alias, and a missing key yields null rather than another alias.
        val alias = if (path == null) return null else heartbeatAlias(path)
        return alias.takeIf { hasAlias(it) }
    }
}
