/*
 * Returns the app's package name, read from the application info of the context given at
 * construction, for any SafeWithTimeoutProContext caller.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class ApplicationPackageNameProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> String {

    override fun invoke(context: SafeWithTimeoutProContext): String {
        return appContext.applicationInfo.packageName
    }
}
