package expo.modules.pow

/**
 * Mapeo puro y testeable de la "miseria" de ubicacion a un codigo corto.
 * El codigo se DERIVA del estado de la telemetria extendida, del permiso, del
 * estado de Location Services del dispositivo, del ultimo intento de refresh o
 * de la edad del fix mas reciente. No depende del SDK de Android, asi que corre
 * en unit puro.
 */
object LocationPingReason {
    const val ET_OFF: Short = 1
    const val PERMISSION_MISSING: Short = 2
    const val LOCATION_OFF: Short = 3
    const val NETWORK_PROVIDER_OFF: Short = 4
    const val NO_FIX: Short = 5
    const val FIX_TOO_OLD: Short = 6
    const val REFRESH_IN_FLIGHT: Short = 7
    const val REFRESH_TIMED_OUT: Short = 8
    const val REFRESH_RETURNED_NOTHING: Short = 9
    const val REFRESH_ERROR: Short = 10

    /**
     * First matching branch wins, so order is priority: disabled telemetry hides a missing
     * permission, and device settings hide refresh and fix state.
     */
    fun code(
        extendedTelemetryEnabled: Boolean,
        permissionGranted: Boolean,
        issue: PowLocationIssue?,
        refreshInFlight: Boolean,
        lastRefresh: LocationRefresher.Result,
        newestFixAgeMs: Long?,
        maxAgeMs: Long,
    ): Short = when {
        !extendedTelemetryEnabled -> ET_OFF
        !permissionGranted -> PERMISSION_MISSING
        issue == PowLocationIssue.LOCATION_OFF -> LOCATION_OFF
        issue == PowLocationIssue.NETWORK_LOCATION_OFF -> NETWORK_PROVIDER_OFF
        // A running refresh outranks the last attempt's outcome, hiding an older timeout or error.
        refreshInFlight -> REFRESH_IN_FLIGHT
        lastRefresh == LocationRefresher.Result.TIMEOUT -> REFRESH_TIMED_OUT
        lastRefresh == LocationRefresher.Result.NULL -> REFRESH_RETURNED_NOTHING
        lastRefresh == LocationRefresher.Result.ERROR -> REFRESH_ERROR
        // An age exactly at maxAgeMs is not too old; a null age falls to NO_FIX.
        newestFixAgeMs != null && newestFixAgeMs > maxAgeMs -> FIX_TOO_OLD
        else -> NO_FIX
    }
}
