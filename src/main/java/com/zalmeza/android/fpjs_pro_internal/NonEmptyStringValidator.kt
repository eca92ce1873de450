/*
 * Validates a nullable string: null or empty fails as Cancelled, and any other string succeeds
 * unchanged, including whitespace-only ones.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object NonEmptyStringValidator {

    private val tag: String = StateSingletons.HolderU.value

    fun validate(s: String?): Signal<String> {
        if (s.isNullOrEmpty()) {
            return Signal.Failure(tag, null, StatusCode.Failure.Cancelled)
        }
        return Signal.Success(tag, s)
    }
}
