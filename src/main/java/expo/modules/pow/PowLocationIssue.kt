package expo.modules.pow

/** A concrete, user-actionable fix for device Location. */
enum class PowLocationIssue(val wire: String) {
    /**
     * LOCATION_OFF takes priority in PowLocationSource.decide, so it is reported before this one.
     */
    LOCATION_OFF("location_off"),
    NETWORK_LOCATION_OFF("network_location_off"),
}
