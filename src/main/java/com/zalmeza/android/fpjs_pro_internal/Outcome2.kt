package com.zalmeza.android.fpjs_pro_internal

/**
 * The reasons a boolean read can fail with, as ResultMapper maps them: Server, Client, or another.
 */
internal object Outcome2 {
    sealed class Reason {
        object Server : Reason()
        object Client : Reason()
    }
}
