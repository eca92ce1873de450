package expo.modules.pow

/** Why a fault-finding task is not running now, and how much it is allowed to do when it does. */
object FfBudget {

    /** Skip reasons returned by [taskSkipReason]. */
    const val SKIP_NO_NETWORK = "no_network"
    const val SKIP_BATTERY = "battery_low"
    const val SKIP_ROAMING = "roaming"
    const val SKIP_DATA_SETTING = "data_setting"
    const val SKIP_DATA_CAP = "data_cap"

    /** Today's budget is spent. */
    const val SKIP_BUDGET = "budget"

    /** The control's target was refused. */
    const val SKIP_REFUSED_TARGET = "refused_target"

    const val DEFAULT_MIN_BATTERY_PCT = 15
    const val DEFAULT_TESTS_PER_SLOT = 3

    /** Upper bound on `testsPerSlot`. */
    const val HARD_MAX_CHECKS = 8

    /** Checks run on cellular in low data mode. */
    const val LOW_DATA_CHECKS = 1

    /**
     * The reason to skip the task now, or null when nothing stops it.
     */
    fun taskSkipReason(state: FfDeviceState, config: FfConfig?): String? {
        val onCellular = state.net.type == "cellular"
        val minBattery = config?.minBatteryPct?.takeIf { it > 0 } ?: DEFAULT_MIN_BATTERY_PCT
        val capMb = config?.dataCapMbDay ?: 0

        // The first matching reason wins, so no network is reported before low battery, roaming or
        // data limits.
        if (state.net.type == "none") return SKIP_NO_NETWORK
        // An unknown battery level never blocks the task.
        if (state.batteryPct != null && state.batteryPct < minBattery) return SKIP_BATTERY
        if (state.net.roaming == true) return SKIP_ROAMING

        // Data Saver restrictions apply on any network.
        if (state.dataSaverRestricts) return SKIP_DATA_SETTING

        // WiFi-only applies on cellular only.
        if (onCellular && state.dataMode == FaultFindingDataMode.WIFI_ONLY) return SKIP_DATA_SETTING

        // A missing or zero cap disables this check; reaching the cap exactly already skips, e.g.
        // 50 MB used of 50.
        if (capMb > 0 && state.usedTodayMb >= capMb) return SKIP_DATA_CAP
        return null
    }

    /**
     * Checks to run in one cycle.
     */
    fun checksToRun(state: FfDeviceState, config: FfConfig?): Int {
        // A missing or non-positive request falls back to 3, and a request of 20 is cut to 8.
        val requested = config?.testsPerSlot?.takeIf { it > 0 } ?: DEFAULT_TESTS_PER_SLOT
        val capped = minOf(requested, HARD_MAX_CHECKS)

        // Low data mode limits the checks on cellular.
        if (state.net.type == "cellular" && state.dataMode == FaultFindingDataMode.LOW) {
            return LOW_DATA_CHECKS
        }
        return capped
    }
}
