package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

private const val SAFE_TIMEOUT_MILLIS = 1000L

/**
 * Runs block on [SDK_EXECUTOR] and waits at most timeoutMillis for it. Its value comes back as
 * Success; what it throws, or a TimeoutException, as Err. On timeout the worker is interrupted,
 * which the block sees through [SafeWithTimeoutProContext.checkInterruption].
 */
internal fun <T> safeWithTimeout(
    timeoutMillis: Long = SAFE_TIMEOUT_MILLIS,
    block: (SafeWithTimeoutProContext) -> T,
): Outcome<T, Throwable> {
    val future = try {
        SDK_EXECUTOR.submit<T> { block(SafeWithTimeoutProContext) }
    } catch (e: Throwable) {
        return Err(e)
    }
    return try {
        Success(future.get(timeoutMillis, TimeUnit.MILLISECONDS))
    } catch (e: ExecutionException) {
        Err(e.cause ?: e)
    } catch (e: Throwable) {
        future.cancel(true)
        if (e is InterruptedException) Thread.currentThread().interrupt()
        Err(e)
    }
}
