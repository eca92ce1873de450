/*
 * Holds mutable volatile device, memory and event timing readings, plus a companion serving a
 * cached process id.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

internal data class DeviceInfo(
    @JvmField @Volatile var manufacturer: String? = null,
    @JvmField @Volatile var model: String? = null,
    @JvmField @Volatile var sdkVersion: Int? = null,
    @Volatile private var code: Int = 0,
    @JvmField @Volatile var totalMemory: Long? = null,
    @JvmField @Volatile var freeMemory: Long? = null,
    @JvmField @Volatile var usedMemory: Long? = null,
    @JvmField @Volatile var bootTime: Long? = null,
    @JvmField @Volatile var diskTotal: Long? = null,
    @JvmField @Volatile var diskFree: Long? = null,
    @JvmField @Volatile var serial: String? = null,
) {
    /**
     * Returns an empty string, so printing an instance shows none of its field values.
     */
    override fun toString() = ""

    /**
     * Declared outside the constructor, so these fields are left out of equals, hashCode, copy and
     * componentN.
     */
    @JvmField @Volatile var timestamp: Long? = null
    @JvmField @Volatile var signalTime: Long? = null
    @JvmField @Volatile var betweenTime: Long? = null
    @JvmField @Volatile var eventId: String? = null

    fun getCode(): Int = code

    fun setCode(code: Int) {
        this.code = code
    }

    companion object {
        var counter = 0

        var pid = 0

        // Re-reads the process id only once every 5,426,350 calls and returns the cached value otherwise.
        val int: Int
            get() {
                // Counter starts at 0, so the first call reads the pid, and calls at counter 1
                // through 5,426,349 reuse it.
                if (counter % 5_426_350 == 0) {
                    pid = Process.myPid()
                }
                counter++
                return pid
            }
    }
}
