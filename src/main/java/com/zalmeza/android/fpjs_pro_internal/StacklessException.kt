/*
 * A single shared exception that records no stack trace, because fillInStackTrace returns itself.
 */
package com.zalmeza.android.fpjs_pro_internal

object StacklessException: Exception() {
    override fun fillInStackTrace(): Throwable {
        return this
    }
}
