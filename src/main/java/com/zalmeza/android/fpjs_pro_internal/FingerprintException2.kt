/*
 * Unchecked exception carrying an optional message and cause, both defaulted.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class FingerprintException2(
    message: String = "",
    cause: Throwable? = null
) : RuntimeException(message, cause)
