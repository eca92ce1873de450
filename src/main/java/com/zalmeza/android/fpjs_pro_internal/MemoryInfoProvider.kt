package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.content.Context
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

/**
 * Gives MemoryInfoCollector the context and the ActivityManager's memory figures; without an
 * ActivityManager the figures keep their defaults.
 */
internal class MemoryInfoProvider(val context: Context) {

    fun memoryInfo(): ActivityManager.MemoryInfo = ActivityManager.MemoryInfo().also {
        ActivityManagerProvider(context)(SafeWithTimeoutProContext)?.getMemoryInfo(it)
    }
}
