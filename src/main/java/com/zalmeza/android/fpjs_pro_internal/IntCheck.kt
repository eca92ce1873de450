package com.zalmeza.android.fpjs_pro_internal

/**
 * The errors of an integer check; IntResultMapper.system keeps Restricted apart.
 */
internal object IntCheck {
    sealed class Error {
        object Restricted : Error()
    }
}
