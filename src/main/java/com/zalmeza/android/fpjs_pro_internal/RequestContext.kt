/*
 * Holds one request's timing, stage and network state. Callers install and clear the current
 * instance for the thread through setCurrent and read it back with current.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.ConnectivityManager
import kotlin.random.Random

internal class RequestContext(
    val startTimeMs: Long?,
    val timeoutMs: Int?,
    val assignmentId: String = randomHexId(),
) {


    @Volatile
    var flags: Int = 0

    @Volatile
    var stage: Stage = Stage.QUEUED

    @Volatile
    var signalsStartMs: Long? = null

    @Volatile
    var endpoint: ConfigSnapshot? = null

    @Volatile
    var signalsEndMs: Long? = null

    @Volatile
    var cachedInfo: NetworkStatus? = null

    @Volatile
    var networkManager: ConnectivityManager? = null

    /**
     * Returns the cached status if there is one; otherwise it builds a new one. It caches the
     * result only when a manager was found, so a null snapshot or a missing manager makes later
     * calls try again.
     */
    fun networkStatus(existing: ConnectivityManager?): NetworkStatus? {
        cachedInfo?.let { return it }
        val manager = existing ?: networkManager
        val snapshot = runCatching { NetworkStatus.create(manager) }.getOrNull()
        if (manager != null) cachedInfo = snapshot
        return snapshot
    }

    companion object {

        private val holder = ThreadLocal<RequestContext>()
        private var sampleCounter = 0
        private var cachedMemory = 0

        fun current(): RequestContext? = runCatching { holder.get() }.getOrNull()

        fun setCurrent(context: RequestContext?) {
            if (context == null) holder.remove() else holder.set(context)
        }

        /**
         * A negative int already gives eight hex digits, and a smaller positive one is left-padded
         * to eight, so 255 becomes "000000ff".
         */
        fun randomHexId(): String = Integer.toHexString(Random.nextInt()).padStart(8, '0')

        fun sampleMemory(): Int {
            // The counter starts at zero, so the first call reads total memory; later calls reuse
            // that value until the counter reaches the next multiple.
            if ((sampleCounter++) % 6823314 == 0) {
                cachedMemory = Runtime.getRuntime().totalMemory().toInt()
            }
            return cachedMemory
        }
    }
}
