/*
 * Gives the absolute path of the app's cache directory, read again from the stored application
 * context on every call.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class CacheDirPathProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> String {
    override operator fun invoke(context: SafeWithTimeoutProContext): String {
        return appContext.cacheDir.absolutePath
    }
}
