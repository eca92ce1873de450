package com.zalmeza.android.fpjs_pro_internal

import java.util.UUID

/**
 * A fresh random UUID on each call.
 */
internal class UuidSpinner : () -> String {
    override fun invoke(): String = UUID.randomUUID().toString()
}
