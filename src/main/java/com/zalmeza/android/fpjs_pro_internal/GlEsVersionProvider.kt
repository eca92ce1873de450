package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager

internal class GlEsVersionProvider(private val activityManager: ActivityManager?) : VersionProvider {
    // Falls back to an empty string when the lookup fails
    override fun getVersion(): String = runCatching {
        // A null manager or any null field here throws, so the result becomes the empty default.
        activityManager!!.deviceConfigurationInfo!!.glEsVersion!!
    }.getOrDefault("")
}
