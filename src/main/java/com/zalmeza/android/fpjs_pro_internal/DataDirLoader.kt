/*
 * Looks up a package's data directory through the PackageManager and returns it paired with the
 * package name.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.content.pm.PackageManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class DataDirLoader(
    private val context: Context, private val packageName: String
) : (SafeWithTimeoutProContext) -> KeyValuePair2 {

    override fun invoke(safeWithTimeoutContext: SafeWithTimeoutProContext): KeyValuePair2 {
        // The !! throws if no PackageManager is available. getApplicationInfo throws
        // NameNotFoundException for a package that is not installed, and that exception reaches
        // the caller.
        val pm = context.packageManager!!
        return KeyValuePair2(
            packageName,
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).dataDir
        )
    }
}
