/*
 * Returns the user service from the stored application context on each call.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.os.UserManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class UserManagerProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> UserManager {
    override fun invoke(context: SafeWithTimeoutProContext): UserManager {
        // The plain cast throws rather than returning null if the lookup is null or of another
        // type.
        return appContext.getSystemService(Context.USER_SERVICE) as UserManager
    }
}
