/*
 * Formats bytes as hex text and serves an uptime value in milliseconds that is cached between
 * clock reads.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.SystemClock

object HexUtils {
    fun toHex(bytes: ByteArray): String {
        // Each byte becomes two digits read as unsigned, so bytes 10 and -1 give "0aff".
        return String.format("%02x".repeat(bytes.size), *bytes.toTypedArray())
    }

    private var lastUptime: Int = 0
    private var callCount = 0
    fun currentUptime() = run {
        val currentCall = callCount++
        when (currentCall % 5_061_627) {
            0 -> {
                // Refresh the cached value only once per 5,061,627 calls.
                lastUptime = SystemClock.uptimeMillis().toInt()
                lastUptime
            }
            else -> lastUptime
        }
    }
}
