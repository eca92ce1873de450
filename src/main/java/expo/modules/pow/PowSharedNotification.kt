package expo.modules.pow

import android.app.Notification
import android.app.PendingIntent

/**
 * The host notification builder, kept while the host foreground service is attached.
 * Another service can reuse it and [refresh] the status line instead of building its
 * own notification.
 *
 * Also carries a [Guest] state that the host may show in the shared notification.
 *
 *  - It stores only a [Guest] provider, a builder, a refresher and a host listener;
 *    there is no internal timer or poll.
 *  - A guest's message reaches the shared notification only through an explicit
 *    [refresh] call.
 *  - When the host is not alive ([isHostAlive] == false), [build] returns null.
 *
 * All callbacks are invoked under a catch-all guard so a failing callback never
 * propagates to the caller.
 */
object PowSharedNotification {
    /**
     * Posting with the same id replaces the existing notification instead of adding another, so
     * every service that reuses the host notification must post under this id.
     */
    const val NOTIFICATION_ID = 1

    /** What a guest currently wants shown inside the shared notification. */
    data class Guest(
        val label: String,
        val line: String,
        /** Optional short action label; null means "no action". */
        val actionTitle: String? = null,
        /** The [PendingIntent] backing [actionTitle]; null when there is no action. */
        val actionIntent: PendingIntent? = null,
    )

    /**
     * Volatile so a build or refresh on another thread sees the latest attach or detach; builder
     * alone decides isHostAlive.
     */
    @Volatile
    private var builder: (() -> Notification)? = null

    @Volatile
    private var refresher: (() -> Unit)? = null

    /** Supplies the guest currently contributing to the shared notification. */
    @Volatile
    var guestProvider: (() -> Guest?)? = null

    /**
     * Told whenever the host comes up ([attachHost], `true`) or goes away
     * ([detachHost], `false`). Fired on the calling thread.
     */
    @Volatile
    var hostListener: ((Boolean) -> Unit)? = null

    /** True while the host has attached its notification builder. */
    val isHostAlive: Boolean get() = builder != null

    /**
     * Build the current host notification without posting it. Returns null if no
     * builder is attached or building fails.
     */
    fun build(): Notification? = try { builder?.invoke() } catch (_: Throwable) { null }

    /** Re-render the host notification so a newly-set (or cleared) guest line shows/clears. */
    fun refresh() {
        try {
            refresher?.invoke()
        } catch (_: Throwable) {
            // host state may be mid-teardown — ignore
        }
    }

    /**
     * Null covers both "no provider or no guest" and "provider threw", so callers cannot tell them
     * apart.
     */
    fun currentGuest(): Guest? = try {
        guestProvider?.invoke()
    } catch (_: Throwable) {
        null
    }

    /**
     * Host calls this to supply a builder and refresher. Also notifies the
     * host-lifecycle listener.
     */
    internal fun attachHost(build: () -> Notification, refresh: () -> Unit) {
        // The builder and refresher are two separate writes, so another thread may briefly see one
        // set and the other not.
        builder = build
        refresher = refresh
        // The listener fires after both writes, so it already sees isHostAlive as true.
        notifyListener(true)
    }

    /**
     * Host calls this when it goes away, so a stale builder is never invoked later.
     * Also notifies the host-lifecycle listener.
     */
    internal fun detachHost() {
        // Both are cleared before the listener fires, so it sees isHostAlive as false and build
        // returns null.
        builder = null
        refresher = null
        notifyListener(false)
    }

    private fun notifyListener(alive: Boolean) {
        try {
            hostListener?.invoke(alive)
        } catch (_: Throwable) {
            // a listener failure must never affect host lifecycle.
        }
    }
}
