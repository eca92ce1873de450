/*
 * Turns an engine status into two kinds of user-facing text: a title and body for the
 * notification, and a shorter label and line for guests. Both mappings switch on the status's
 * `state` string and build the same online sentence from `networkWord` and `formatBytes`. An
 * unrecognised state falls through to showing the raw state string. The object holds no state, so
 * its methods can be called in any order.
 */
package expo.modules.ugrid

/**
 * Maps the engine's `state` to the user-facing strings shown on the notification and to the guest-facing
 * label and line.
 */
object UgridNotificationCopy {

    data class Copy(val title: String, val text: String)

    data class GuestCopy(val label: String, val line: String)

    /**
     * Error text is cut to its first 120 characters, and a null `lastError` falls back to a hint
     * to open the app.
     */
    fun forStatus(s: UgridStatus): Copy {
        /**
         * In the online case the session figure is upload plus download, so 600_000 up and 900_000
         * down reads "1.5 MB relayed this session".
         */
        return when (s.state) {
            "waiting_network" ->
                Copy("Ugrid - waiting for Wi-Fi", "Sharing pauses on mobile data unless you allow it in the app.")
            "connecting" -> Copy("Ugrid - connecting", "Joining the network…")
            "starting" -> Copy("Ugrid - starting", "Starting the sharing service…")
            "online" ->
                Copy(
                    "Ugrid - sharing",
                    "Sharing on ${networkWord(s.connectionType)}. " +
                        "${formatBytes(s.bytesUp + s.bytesDown)} relayed this session."
                )
            "ceiling_reached" ->
                Copy(
                    "Ugrid - monthly ceiling reached",
                    "Your monthly data ceiling is used up. Sharing resumes next month, or raise the ceiling in the app."
                )
            "network_paused" ->
                Copy(
                    "Ugrid - paused by the network",
                    "The network is sending this phone no traffic right now. Open the app for details."
                )
            "exited" -> Copy("Ugrid - reconnecting", "The sharing service stopped; restarting automatically.")
            "error" ->
                Copy("Ugrid - can't run", (s.lastError ?: "Open the app for details.").take(120))
            "stopped" -> Copy("Ugrid", "Stopped")
            else -> Copy("Ugrid", s.state)
        }
    }

    /** The guest-facing label and line for a status, or null when stopped. */
    fun guestFor(s: UgridStatus): GuestCopy? {
        // Same states as `forStatus`, except "stopped" returns null and every line is prefixed
        // with "Ugrid: ".
        return when (s.state) {
            "waiting_network" ->
                GuestCopy("Ugrid waiting for Wi-Fi", "Ugrid: sharing pauses on mobile data unless you allow it in the app.")
            "connecting" -> GuestCopy("Ugrid connecting", "Ugrid: joining the network…")
            "starting" -> GuestCopy("Ugrid starting", "Ugrid: starting the sharing service…")
            "online" ->
                GuestCopy(
                    "Ugrid sharing",
                    "Ugrid: sharing on ${networkWord(s.connectionType)}. " +
                        "${formatBytes(s.bytesUp + s.bytesDown)} relayed this session."
                )
            "ceiling_reached" ->
                GuestCopy("Ugrid ceiling reached", "Ugrid: your monthly data ceiling is used up. Sharing resumes next month.")
            "network_paused" ->
                GuestCopy(
                    "Ugrid paused by the network",
                    "Ugrid: the network is sending this phone no traffic right now. Open the app for details."
                )
            "exited" -> GuestCopy("Ugrid reconnecting", "Ugrid: the sharing service stopped; restarting automatically.")
            "error" ->
                GuestCopy("Ugrid can't run", "Ugrid: ${(s.lastError ?: "open the app for details.").take(120)}")
            "stopped" -> null
            else -> GuestCopy("Ugrid", "Ugrid: ${s.state}")
        }
    }

    /**
     * Connection types other than the three known ones are described as "the network".
     */
    private fun networkWord(type: String): String = when (type) {
        "wifi" -> "Wi-Fi"
        "cellular" -> "mobile data"
        "ethernet" -> "Ethernet"
        else -> "the network"
    }

    /**
     * Thresholds are decimal powers of ten, not 1024. The decimal separator follows the device's
     * default locale.
     */
    fun formatBytes(bytes: Long): String = when {
        // For example, 1_234_567_890 gives "1.23 GB".
        bytes >= 1_000_000_000L -> "%.2f GB".format(bytes / 1e9)
        // For example, 1_500_000 gives "1.5 MB".
        bytes >= 1_000_000L -> "%.1f MB".format(bytes / 1e6)
        // No decimals are shown here, so 12_345 gives "12 KB". Anything under 1_000 is shown as
        // whole bytes, such as "999 B".
        bytes >= 1_000L -> "%.0f KB".format(bytes / 1e3)
        else -> "$bytes B"
    }
}
