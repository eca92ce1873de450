/*
 * Reads a status code through TelephonyInfoReader and returns it as an Outcome<Int, Throwable>,
 * running the read as a task passed to a reflectively invoked method resolved with the same
 * MethodCache key as DisplayProvider.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import java.lang.reflect.Method

internal class SelinuxStatusProvider(private val telephonyReader: TelephonyInfoReader) {

    fun fetchStatus(): Outcome<Int, Throwable> {
        // The task throws NetworkError when the reader reports it is unavailable, and
        // IllegalStateException when the read returns null. Otherwise it converts the value with
        // toInt.
        val task: () -> Int = {
            val infoReader = telephonyReader
            if (!TelephonyInfoReader.isAvailable()) throw NetworkError()
            val code = infoReader.setTopP6481()
                ?: throw IllegalStateException("SELinux status unavailable")

            code.toInt()
        }
        // The task is run by a method that is resolved through reflection.
        return try {
            val method = (MethodCache.cached(1440314205) ?: MethodCache.resolve(
                (TextUtils.lastIndexOf("", '0') + 36112).toChar(),
                KeyEvent.getModifierMetaStateMask().toByte() + 53,
                222 - Color.argb(0, 0, 0, 0),
                222362663,
                false,
                "D8871",
                arrayOf<Class<*>>(Long::class.java, Function0::class.java, Int::class.java, Any::class.java),
            )) as Method
            method.invoke(null, 0L, task, 1, null) as Outcome<Int, Throwable>
        } catch (e: Throwable) {
            // Rethrowing the cause of a reflective failure lets callers see the original exception
            // instead of its InvocationTargetException wrapper.
            throw e.cause ?: e
        }
    }
}
