package expo.modules.pow

/**
 * Per-walk downgrade state for path 1 ([primary]) and path 2 ([path2]).
 */
internal class DowngradeLedger {
    var primary: Downgrade? = null
        private set
    var path2: Downgrade? = null
        private set

    /** Walk start: the path-2 downgrade resets. */
    fun startWalk() { path2 = null }

    /** Path 1 unavailable: recorded only if no primary downgrade is set yet. */
    fun onPath1Unavailable(downgrade: Downgrade) { if (primary == null) primary = downgrade }

    /** Path-1 fall: always overwrites the primary downgrade. */
    fun onPath1Fall(downgrade: Downgrade) { primary = downgrade }

    /**
     * Path-2 fall: sets the path-2 downgrade, and the primary one if none is set yet.
     */
    fun onPath2Fall(downgrade: Downgrade) {
        // The primary slot keeps the first downgrade of any kind. Only onPath1Fall replaces an
        // existing one.
        if (primary == null) primary = downgrade
        path2 = downgrade
    }

    /** Path 2 skipped because the App Check failure limit was reached. */
    fun onPath2Skipped() {
        // This is not terminal. The message hardcodes the count 3.
        path2 = Downgrade(
            DowngradeLedger.APPCHECK_FAILURE_LIMIT_CODE,
            false,
            "App Check failed 3 times in this session",
        )
    }

    /** The `(path1, path2)` downgrade codes, null where none is recorded. */
    fun landingReasons(): Pair<String?, String?> = Pair(primary?.code, path2?.code)

    /**
     * Unlike startWalk, this also drops the primary downgrade, which otherwise survives across
     * walks.
     */
    fun clear() { primary = null; path2 = null }

    companion object {
        const val APPCHECK_FAILURE_LIMIT_CODE = "APPCHECK_FAILURE_LIMIT"
    }
}
