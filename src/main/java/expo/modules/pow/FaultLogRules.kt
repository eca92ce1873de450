package expo.modules.pow

/**
 * Decides whether the gap since the last alive stamp is worth a restart row, and whether that gap
 * contained a reboot.
 */
object FaultLogRules {
    /**
     * A row is only written for a gap at least this long.
     */
    const val MIN_RESTART_GAP_MS = 3 * 60 * 1000L

    /**
     * How far the boot time may lie past the last alive stamp before the gap counts as a reboot.
     */
    const val BOOT_SLACK_MS = 30_000L

    /**
     * The restart entry for the gap from [lastAliveMs] to [connectedAtMs], or null when there is no
     * stamp or the gap is shorter than [MIN_RESTART_GAP_MS]. A boot more than [BOOT_SLACK_MS] after
     * the stamp marks the device as having been off; otherwise the app was not running.
     */
    fun restartEntry(
        lastAliveMs: Long?,
        bootTimeMs: Long,
        connectedAtMs: Long,
        net: NetReport,
        lostNet: NetReport,
        newId: () -> String,
    ): FaultEntry? {
        if (lastAliveMs == null || lastAliveMs <= 0) return null
        // Example: a stamp at 1_000_000 and a connect at 1_170_000 is a 170_000 ms gap, under the
        // 180_000 minimum, so no row.
        if (connectedAtMs - lastAliveMs < MIN_RESTART_GAP_MS) return null

        // Strictly greater: with the stamp at 1_000_000, a boot at 1_030_000 still counts as
        // app_not_running, 1_030_001 as device_off.
        val rebooted = bootTimeMs > lastAliveMs + BOOT_SLACK_MS
        return FaultEntry(
            newId(),
            lastAliveMs,
            connectedAtMs,
            if (rebooted) "device_off" else "app_not_running",
            net,
            lostNet,
            false,
            false,
            null,
            false,
            null,
            null,
        )
    }
}
