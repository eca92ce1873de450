/*
 * Runs an external command and returns its standard output as Success, or any failure as Err.
 * Output and error streams are drained on separate threads so the child cannot block on a full
 * pipe, while the caller polls for exit for up to one second. A timeout destroys the process, and
 * a nonzero exit code also fails.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal fun run(command: List<String>): Outcome<String, Throwable> {
    return try {
        val runtime = Runtime.getRuntime()

        // Starting a child process - method to create a child process
        val process = runtime.exec(command.toTypedArray())

        val outputFuture = FutureTask { process.readOutput() }
        Thread(outputFuture).start()

        Thread {
            process.readError()
        }.start()

        val completed = process.waitForExit(
            timeout = 1000L,
            unit = TimeUnit.MILLISECONDS
        )
        if (!completed) {
            process.destroy()
            throw TimeoutException()
        } else if (process.exitValue() != 0) {
            throw Exception()
        }

        // get blocks until the reader thread has consumed the whole stream.
        Success(outputFuture.get())
    } catch (e: Throwable) {
        Err(e)
    }
}

private fun Process.readOutput(): String {
    return inputStream.use { String(it.readBytes()) }
}

private fun Process.readError() {
    try {
        Success(errorStream.use { it.readBytes() })
    } catch (e: Throwable) {
        Err(e)
    }
}

private fun Process.waitForExit(timeout: Long, unit: TimeUnit): Boolean {
    val start = System.nanoTime()
    var timeoutNanos = unit.toNanos(timeout)
    while (true) {
        try {
            exitValue()
            return true
        } catch (e: IllegalThreadStateException) {
            if (timeoutNanos > 0) {
                // Sleeps the remaining time plus one millisecond, capped at 5 ms, so 3 ms left
                // sleeps 4.
                val sleepMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos).plus(1).coerceAtMost(5)
                Thread.sleep(sleepMillis)
            }
            timeoutNanos = unit.toNanos(timeout) - (System.nanoTime() - start)
            if (timeoutNanos <= 0) return false
        }
    }
}
