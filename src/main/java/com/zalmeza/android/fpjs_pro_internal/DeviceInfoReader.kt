/*
 * Wraps a read from a TelephonyInfoReader in a block. It then hands that block to a method looked
 * up at run time and returns the Outcome that method yields.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Process
import android.view.ViewConfiguration
import java.lang.reflect.Method

class DeviceInfoReader(private val source: TelephonyInfoReader) {

    fun readValue(): Outcome<String, Throwable> {
        // The block throws NetworkError2 when telephony is unavailable. The !! throws when the
        // reader returns null.
        val block: () -> String = {
            if (!TelephonyInfoReader.isAvailable()) throw NetworkError2()
            source.vD14832N6715()!!
        }

        // Runs the block through a reflectively resolved helper; failures are unwrapped to their cause
        return try {
            val args = arrayOf<Any?>(0L, block, 1, null)
            // The cached lookup is tried first, and resolve runs only when it returns null. The
            // parameter types Long, Function0, Int and Any match the args array in order.
            val method = MethodResolver.cached(1440314205) ?: MethodResolver.resolve(
                ((ViewConfiguration.getScrollBarSize() shr 8) + 36111).toChar(),
                52 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                Process.getGidForName("") + 223, 222362663, false, "D8871",
                arrayOf<Class<*>>(Long::class.java, Function0::class.java, Int::class.java, Any::class.java)
            )
            (method as Method).invoke(null, *args) as Outcome<String, Throwable>
        } catch (e: Throwable) {
            // Errors raised inside a reflective invoke arrive wrapped, so rethrowing the cause
            // lets callers see, for example, NetworkError2 itself.
            throw e.cause ?: e
        }
    }
}
