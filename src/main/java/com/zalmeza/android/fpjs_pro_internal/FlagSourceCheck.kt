/*
 * Checks a flag from FlagSource and returns a Result2 when invoked as a function. Below API 35 it
 * returns Unsupported, when the check is not granted it returns Denied, when the flag is null it
 * returns Unknown, and otherwise it wraps the value in Ok. The companion caches the process uid
 * per call count.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Build
import android.os.Process

internal class FlagSourceCheck(private val owner: FlagSource) : () -> Any? {

    override fun invoke(): Any? {
        return resolveResult()
    }

    fun resolveResult(): Result2<Boolean, FlagSource.Reason> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return Err(FlagSource.Reason.Unsupported)
        }
        // The grant is checked before the fetch, so fetchFlag never runs when access is denied.
        if (!FlagSource.checkGranted(owner).get()) return Err(FlagSource.Reason.Denied)
        return when (val value = FlagSource.fetchFlag(owner).get()) {
            null -> Err(FlagSource.Reason.Unknown)
            else -> Ok(value)
        }
    }

    companion object {
        @JvmField
        var uidCalls: Int = 0

        @JvmField
        var cachedUid: Int = 0

        /** Returns the process uid, refreshed only once every 8489321 calls. */
        @JvmStatic
        fun nextUid(): Int {
            // On call 0 the uid is read from Process.myUid(). Calls 1 through 8489320 return the
            // cached value.
            val calls = uidCalls
            uidCalls = calls + 1
            if (calls % 8489321 != 0) return cachedUid
            cachedUid = Process.myUid()
            return cachedUid
        }
    }
}
