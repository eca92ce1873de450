package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The library's background executor (NativeLibraryLoader loads the native library on it); its
 * daemon threads never keep the process alive.
 */
internal val SDK_EXECUTOR: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "fp-sdk").apply { isDaemon = true }
}
