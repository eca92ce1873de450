/*
 * Renders a throwable's stack frames one per line, with no lines if the frames cannot be read.
 */
package com.zalmeza.android.fpjs_pro_internal

internal fun format(e: Throwable): String {
    val stackTraceElements = wrapResult(runCatching {
        e.stackTrace
    }).getValueOrDefault(null) ?: emptyArray()
    return stackTraceElements
        .filterNotNull()
        .joinToString(separator = "\n", transform = StackTraceElement::toString)
}
