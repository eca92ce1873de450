/*
 * Wraps a nullable Boolean as a Signal. Null becomes a Cancelled failure, and both true and false
 * succeed.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object BooleanResultWrapper {

    private val tag: String = StateSingletons.HolderR.value

    fun wrap(result: Boolean?): Signal<Boolean> {
        return result?.let {
            Signal.Success(tag, it)
        } ?: Signal.Failure(tag, null, StatusCode.Failure.Cancelled)
    }
}
