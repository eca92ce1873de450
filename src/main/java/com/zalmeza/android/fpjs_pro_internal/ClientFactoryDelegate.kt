package com.zalmeza.android.fpjs_pro_internal

import android.content.Context

/**
 * Holds one Context for the client, preferring the application context.
 */
internal class ClientFactoryDelegate(applicationContext: Context) {
    // Falls back to the given context when no application context is available.
    val context = runCatching {
        // A null application context throws here and is caught, which triggers the fallback.
        applicationContext.applicationContext!!
    }.getOrDefault(applicationContext)
}
