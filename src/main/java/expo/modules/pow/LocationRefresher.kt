package expo.modules.pow

import android.location.LocationManager

/**
 * Asks the network provider for one fresh fix when the newest known one is too old, and remembers
 * how the last attempt ended.
 */
class LocationRefresher(
    private val client: LocationClient,
    private val scheduler: Scheduler,
    private val timeoutMs: Long = TIMEOUT_MS,
) {
    enum class Result { NONE, FIX, TIMEOUT, NULL, ERROR }

    @Volatile var inFlight: Boolean = false
        private set

    @Volatile var last: Result = Result.NONE
        private set

    /** Starts one single-fix request unless one is running; [onFix] gets a fix that arrived. */
    @Synchronized
    fun refresh(onFix: (LocationFix) -> Unit) {
        if (inFlight) return
        inFlight = true
        var request: Cancellable? = null
        var timeout: Cancellable? = null
        fun finish(result: Result) = synchronized(this) {
            if (!inFlight) return@synchronized false
            inFlight = false
            last = result
            true
        }
        try {
            timeout = scheduler.postDelayed(timeoutMs) { if (finish(Result.TIMEOUT)) request?.cancel() }
            request = client.requestSingle(LocationManager.NETWORK_PROVIDER) { fix ->
                if (finish(if (fix == null) Result.NULL else Result.FIX)) {
                    timeout.cancel()
                    fix?.let(onFix)
                }
            }
        } catch (e: Exception) {
            timeout?.cancel()
            finish(Result.ERROR)
        }
    }

    companion object {
        const val TIMEOUT_MS = 30_000L
    }
}
