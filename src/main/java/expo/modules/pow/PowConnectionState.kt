/*
 * Enumerates the connection lifecycle and error states; each constant carries a `wire` string,
 * which is its name in lowercase snake_case.
 */
package expo.modules.pow

enum class PowConnectionState(val wire: String) {
    STOPPED("stopped"),
    STARTING("starting"),
    PROBING("probing"),
    ONBOARDING("onboarding"),
    CONNECTED("connected"),
    DISCONNECTED("disconnected"),
    ERROR_TRANSIENT("error_transient"),
    ERROR_TERMINAL("error_terminal"),
    ERROR_MISCONFIGURATION("error_misconfiguration"),
    ERROR_PERMISSION_REQUIRED("error_permission_required")
}
