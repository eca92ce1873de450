package com.zalmeza.android.fpjs_pro_internal

/**
 * What the timeout-guarded runner returns: a kotlin.Result in its unboxed form, the value itself
 * or, for a failure, its failure holder.
 */
internal typealias TimeoutResult = Any?

internal object TimeoutResults {

    /** The value of [result], or [defaultValue] when it holds a failure (anything not a T). */
    inline fun <reified T> getOrDefault(result: TimeoutResult, defaultValue: T): T =
        result as? T ?: defaultValue
}
