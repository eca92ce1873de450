package expo.modules.pow

/** The user's data usage mode, with its wire value. */
enum class FaultFindingDataMode(val wire: String) {
    ANY("any"),
    LOW("low"),
    WIFI_ONLY("wifi_only");

    companion object {
        /**
         * A null or unrecognised wire value falls back to ANY, the same mode DEFAULT uses.
         */
        fun fromWire(wire: String?): FaultFindingDataMode =
            entries.firstOrNull { it.wire == wire } ?: ANY
    }
}
