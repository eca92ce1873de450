package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver
import android.content.Context
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class ContentResolverProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> ContentResolver {
    override operator fun invoke(context: SafeWithTimeoutProContext): ContentResolver {
        return appContext.contentResolver
    }
}
