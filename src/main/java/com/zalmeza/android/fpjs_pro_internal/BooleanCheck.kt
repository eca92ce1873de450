package com.zalmeza.android.fpjs_pro_internal

/**
 * The errors of a boolean check, each kept as its own status by BooleanClassifier.
 */
object BooleanCheck {
    sealed class Error {
        object Restricted : Error()
        object Unsupported : Error()
        object Unavailable : Error()
    }
}
