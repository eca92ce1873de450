/*
 * Loads the native library "fp" on a background executor and lets callers wait a bounded time for
 * it. startLoading moves NotStarted or Failed to Loading under the object lock and queues
 * loadNative on SDK_EXECUTOR, and loadNative records Loaded or Failed and opens the latch.
 * isAvailable starts loading when needed, then waits up to 950 ms. Once a wait times out, later
 * calls return false at once until the load completes or is retried.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal object NativeLibraryLoader {

    private enum class LoaderState {
        NotStarted,
        Loading,
        Loaded,
        Failed
    }

    @Volatile
    private var state = LoaderState.NotStarted

    @Volatile
    private var latch = CountDownLatch(1)

    @Volatile
    private var timedOut = false

    @JvmField
    @Volatile
    var loader: () -> Unit = { System.loadLibrary("fp") }

    fun startLoading() {
        synchronized(this) {
            when (state) {
                LoaderState.Loaded, LoaderState.Loading -> return
                LoaderState.NotStarted, LoaderState.Failed -> {
                    // Each attempt needs a new latch, as a counted-down CountDownLatch cannot be
                    // reset.
                    latch = CountDownLatch(1)
                    timedOut = false
                    state = LoaderState.Loading
                }
            }
        }

        SDK_EXECUTOR.execute(::loadNative)
    }

    private fun loadNative() {
        val successful = try {
            loader.invoke()
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        } catch (e: Exception) {
            false
        }

        state = if (successful) LoaderState.Loaded else LoaderState.Failed
        if (successful) {
            timedOut = false
        }
        latch.countDown()
    }

    fun isAvailable() : Boolean {
        startLoading()

        return when(state) {
            LoaderState.Loaded -> {
                timedOut = false
                true
            }
            LoaderState.Loading, LoaderState.NotStarted -> {
                if (timedOut) return false

                val completed = try {
                    latch.await(950, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    false
                }
                if (!completed) {
                    timedOut = true
                    return false
                }

                val available = state == LoaderState.Loaded
                if (available) {
                    timedOut = false
                }
                available
            }
            LoaderState.Failed -> false
        }
    }
}
