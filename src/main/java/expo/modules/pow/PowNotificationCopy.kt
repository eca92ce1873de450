/*
 * Maps a PowServiceStatus to the title and body of the foreground service notification. forStatus
 * branches on the connection state. In the CONNECTED state, an active credit floor reason takes
 * precedence over the trust tier. The two error states that can carry detail put a shortened
 * failure message or code in front of a fixed suffix. Each function builds a new Copy from its
 * argument and reads no shared state.
 */
package expo.modules.pow

/**
 * Foreground service notification copy, chosen from the service status.
 * Pure and stateless, so the mapping is unit-testable without Android.
 */
internal object PowNotificationCopy {
    /**
     * Pair of strings the notification shows, the title as its heading and the text as its body.
     */
    data class Copy(val title: String, val text: String)

    /** Fixed title shown while a credit floor is active. The floor reason is
     *  rendered in the body only. */
    const val FLOOR_TITLE = "Connected - network incentives paused"

    /** `pause_reason` value -> the floor sentence. */
    fun floorCopy(reason: String): Copy {
        // Unrecognised reasons, including new server values, fall to the generic body instead of
        // failing, so the floor title still shows.
        val text = when (reason) {
            "phone_slot" ->
                "Another app, clone or profile on this phone holds its one " +
                        "connection. Close the other one to resume."
            "appcheck_stale" ->
                "App verification is pending. Resumes automatically once it completes."
            "fp_stale" ->
                "Device verification is pending. Resumes automatically once it completes."
            "fp_signal" ->
                "The last device verification was flagged. This clears on the next " +
                        "successful verification."
            "ip_reputation" ->
                "This network looks like a VPN, proxy or datacenter. A normal mobile " +
                        "or home network resumes automatically."
            "no_location" ->
                "No location shared for over an hour. Open the app to fix it."
            "telemetry_unverified" ->
                "Fault Finding needs identity verification. Open the app for details."
            else -> "Open the app for details."
        }
        // The title stays the same for every reason, so only the body tells floors apart.
        return Copy(FLOOR_TITLE, text)
    }

    /**
     * The when is exhaustive over PowConnectionState with no else branch, so adding a state forces
     * a new mapping here.
     */
    fun forStatus(status: PowServiceStatus): Copy = when (status.state) {
        PowConnectionState.STOPPED ->
            Copy("Proof of Work", "Stopped")
        PowConnectionState.STARTING ->
            Copy("Proof of Work - starting", "Preparing device verification…")
        PowConnectionState.PROBING ->
            Copy("Proof of Work - verifying device", "Checking which verification level this device supports…")
        PowConnectionState.ONBOARDING ->
            Copy("Proof of Work - connecting", "Registering this device with the network…")
        // Only this branch reads the floor reason and trust tier; other states ignore them.
        PowConnectionState.CONNECTED -> connectedCopy(status)
        PowConnectionState.DISCONNECTED ->
            Copy("Proof of Work - reconnecting", "Connection dropped - retrying automatically.")
        // Transient and terminal errors share failureLine and differ only in title and suffix,
        // retry versus open the app.
        PowConnectionState.ERROR_TRANSIENT ->
            Copy("Proof of Work - connection issue", failureLine(status, "We'll retry automatically."))
        PowConnectionState.ERROR_TERMINAL ->
            Copy("Proof of Work - action needed", failureLine(status, "Open the app for details."))
        PowConnectionState.ERROR_MISCONFIGURATION ->
            Copy("Proof of Work - configuration issue", "This build can't connect. Open the app and contact support if it persists.")
        PowConnectionState.ERROR_PERMISSION_REQUIRED ->
            Copy("Proof of Work - permission needed", "A system permission is blocking the service. Open the app to fix it.")
    }

    /**
     * Any non-null reason, even an unknown one, yields the floor copy; the tier copy is used only
     * when creditFloorReason is null.
     */
    private fun connectedCopy(status: PowServiceStatus): Copy =
        status.creditFloorReason?.let { floorCopy(it) } ?: tierCopy(status)

    /**
     * FULL and REDUCED share one title and differ only in body. Any other tier value falls to the
     * generic "Connected" line.
     */
    private fun tierCopy(status: PowServiceStatus): Copy = when (status.trustTier) {
        PowTrustTier.FULL ->
            Copy("Connected - hardware-verified", "This session is running with full hardware verification.")
        PowTrustTier.REDUCED ->
            Copy(
                "Connected - hardware-verified",
                "This session is running with partial hardware verification due to an unlocked bootloader."
            )
        PowTrustTier.CHECKED ->
            Copy(
                "Connected - software-verified",
                "This session is running with software verification via Google Play Integrity."
            )
        PowTrustTier.NONE ->
            Copy("Connected - unverified", "This session is running without device verification.")
        else -> Copy("Connected", "Proof of Work is running.")
    }

    /**
     * The message is preferred over the code only when it is null. A blank but non-null message is
     * dropped by takeIf and does not fall back to the code, so the result is then just the suffix.
     */
    private fun failureLine(status: PowServiceStatus, suffix: String): String {
        // The failure detail is bounded to 120 characters.
        val detail = (status.failureMessage ?: status.failureCode)
            ?.takeIf { it.isNotBlank() }
            ?.take(120)
        // For example, a 200-character message becomes its first 120 characters, a space, then
        // "We'll retry automatically.".
        return if (detail != null) "$detail $suffix" else suffix
    }
}
