package expo.modules.pow

/** Maps a numeric `floor_reason` code to its wire name (0 ⇒ null). */
object PowFloorReason {
    /**
     * Only 0 yields null; any unlisted code, including negatives, maps to "other".
     */
    fun name(code: Int): String? = when (code) {
        0 -> null
        1 -> "ip_reputation"
        2 -> "fp_signal"
        3 -> "fp_stale"
        4 -> "appcheck_stale"
        5 -> "telemetry_unverified"
        6 -> "phone_slot"
        7 -> "no_location"
        else -> "other"
    }
}
