package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver
import android.content.Context

internal class ContentResolverProvider(private val context: Context) {
    operator fun invoke(): ContentResolver {
        return contentResolver()
    }

    /**
     * Returns the context's resolver on each call; nothing is cached here.
     */
    fun contentResolver(): ContentResolver {
        return context.contentResolver
    }
}
