package expo.modules.pow

/** Per-license substate; [wire] is its wire string. */
enum class PowLicenseSubstate(val wire: String) {
    /**
     * These wire strings are lowercase, unlike the uppercase values of PowLostReason.
     */
    CONNECTED("connected"),
    DISCONNECTED("disconnected"),
    LOST("lost"),
}
