package com.zalmeza.android.fpjs_pro.tools.threading

object SafeWithTimeoutProContext {

    // Throws if the current thread was interrupted; the interrupted flag is cleared.
    fun checkInterruption() {
        // Thread.interrupted() clears the flag, so callers catching this must re-interrupt to keep
        // it.
        if (Thread.interrupted()) throw InterruptedException()
    }
}
