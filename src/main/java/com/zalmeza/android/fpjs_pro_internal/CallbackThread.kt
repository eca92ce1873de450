/*
 * Provides one background HandlerThread that starts when first needed, a Handler on its looper,
 * and an Executor that posts each command to that Handler. Commands then run one at a time on that
 * single thread.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import java.util.concurrent.Executor

object CallbackThread {

    @JvmStatic
    fun getHandlerThread() = threadLazy

    @JvmStatic
    fun getCallbackThread() = handlerLazy

    @JvmStatic
    fun getExecutor() = executor

    private val threadLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HandlerThread(CALLBACK_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()
        }
    }

    private val handlerLazy by lazy { Handler(threadLazy.looper) }

    /**
     * Creating the executor does not start the thread; the first execute call builds the Handler,
     * which in turn starts the HandlerThread.
     */
    private val executor = Executor { command -> handlerLazy.post(command) }

    private const val CALLBACK_THREAD_NAME = "fp-callbacks"
}
