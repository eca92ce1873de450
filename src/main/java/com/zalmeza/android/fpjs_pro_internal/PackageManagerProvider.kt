/*
 * Returns the package manager of the application context given at construction; unlike several
 * sibling lookups, the return type here is non-nullable.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.content.pm.PackageManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class PackageManagerProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> PackageManager {
    override fun invoke(context: SafeWithTimeoutProContext): PackageManager {
        return appContext.packageManager
    }
}
