/*
 * Reads the ANDROID_ID secure setting, yielding an empty string on any failure, and its companion
 * caches the runtime's total memory behind a call counter.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver
import android.provider.Settings

class AndroidIdProvider(
    private val resolver: ContentResolver?
) {

    fun getAndroidId(): String {
        // A null resolver or a null setting trips !!, and runCatching turns that exception into
        // the default.
        return Outcome.runCatching {
            Settings.Secure.getString(resolver!!, Settings.Secure.ANDROID_ID)!!
        }.getOrDefault("")
    }

    companion object {
        @JvmField
        var totalMemory: Int = 0

        @JvmField
        var callCount: Int = 0

        // Re-reads the total memory only on every 5935029th call; otherwise returns the cached value.
        @JvmStatic
        fun readTotalMemory(): Int {
            if (callCount++ % 5935029 == 0) {
                totalMemory = Runtime.getRuntime().totalMemory().toInt()
            }
            return totalMemory
        }
    }
}
