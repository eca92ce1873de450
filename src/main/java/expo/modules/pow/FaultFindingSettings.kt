package expo.modules.pow

/**
 * Client fault-finding settings. `active` is derived, never a second stored switch:
 * `consented AND enabled`.
 */
data class FaultFindingSettings(
    val consented: Boolean,
    val dataMode: FaultFindingDataMode,
    /** The client-side fault-finding enable switch (default OFF). */
    val enabled: Boolean = false,
) {
    val active: Boolean get() = activeWith(enabled)

    /** Active for an explicitly supplied switch. */
    fun activeWith(switchOn: Boolean): Boolean = switchOn && consented

    companion object {
        val DEFAULT = FaultFindingSettings(
            consented = false,
            dataMode = FaultFindingDataMode.ANY,
            enabled = false,
        )

        /** Parses the JS-side settings map; absent keys fall back to [DEFAULT]. */
        fun fromJs(map: Map<String, Any?>): FaultFindingSettings = FaultFindingSettings(
            consented = map["consented"] == true,
            dataMode = FaultFindingDataMode.fromWire(map["dataMode"] as? String),
            enabled = map["enabled"] == true,
        )

        /** The `enabled` flag only if the JS map actually carries one (else null). */
        fun enabledFromJs(map: Map<String, Any?>): Boolean? = map["enabled"] as? Boolean

        /**
         * An own `enabled` value wins outright; when it is absent, falls back to the legacy
         * extended-telemetry flag.
         */
        fun storedEnabled(own: Boolean?, legacyExtendedTelemetry: Boolean): Boolean =
            own ?: legacyExtendedTelemetry
    }
}
