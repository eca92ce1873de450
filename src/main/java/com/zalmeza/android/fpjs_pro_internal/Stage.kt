package com.zalmeza.android.fpjs_pro_internal

/**
 * Stages of a request, each with its label.
 */
enum class Stage(val label: String) {
    QUEUED("queued"),
    CONFIG("config"),
    SIGNALS("signals"),
    /**
     * Its label is "signals_done", not the lowercase name.
     */
    BETWEEN("signals_done"),
    NETWORK("network"),
    DONE("done")
}
