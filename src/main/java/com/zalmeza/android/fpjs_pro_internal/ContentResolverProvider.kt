/*
 * Hands out the held Context's ContentResolver, both as a plain call and as a function of a
 * SafeWithTimeoutProContext, which the lookup ignores.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver
import android.content.Context
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class ContentResolverProvider(private val context: Context) : (SafeWithTimeoutProContext) -> ContentResolver {
    operator fun invoke(): ContentResolver {
        return contentResolver()
    }

    fun contentResolver(): ContentResolver {
        return context.contentResolver
    }

    /**
     * Reads the resolver directly instead of through contentResolver(), with the same result.
     */
    override operator fun invoke(timeoutContext: SafeWithTimeoutProContext): ContentResolver {
        return context.contentResolver
    }
}
