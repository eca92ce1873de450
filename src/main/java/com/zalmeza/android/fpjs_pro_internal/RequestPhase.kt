package com.zalmeza.android.fpjs_pro_internal

/**
 * Stages of a request, each with a short label.
 */
internal enum class RequestPhase(val label: String) {
    SETUP("setup"),
    CONNECT("connect"),
    BODY("body"),
    WRITE("write"),
    /**
     * The label "ttfb" differs from the constant name, so match labels, not names.
     */
    AWAIT_RESPONSE("ttfb"),
    READ_BODY("read"),
    DECODE("decode"),
    DONE("done"),
}
