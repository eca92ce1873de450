/*
 * Sealed type with two singletons, Primary and Secondary, which FpjsRequestClient uses to choose
 * how a request is sent; its companion holds reflective helpers. storeEntry combines two longs
 * into one value, passes it to a static java.lang.Long method found by a decoded name, and puts
 * the returned value under a decoded key into an object obtained from MethodHolder through
 * reflection. decode rebuilds a string character by character, calling two Method objects taken
 * from MethodCache, resolved on a cache miss, which read and advance a shared DecodeState. The
 * companion's counters are mutable static state shared by every call, and no synchronization is
 * shown.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.math.sign

internal sealed class ReflectionBridge {
    object Primary : ReflectionBridge()
    object Secondary : ReflectionBridge()

    companion object {
        /**
         * Counters are rewritten modulo 128 as storeEntry and decode run, and decodeTicks is read
         * at the start of each decode.
         */
        private var decodeTicks = 0
        private var decodeTurns = 1
        /**
         * XORed with a fixed constant to form the mask applied to every code in decode.
         */
        private var decodeKey = 4717432371573111775L
        private var storeTicks = 0
        private var storeTurns = 1

        /**
         * Combines [low] and [high] into one value and passes it, with a decoded first argument,
         * to a map method of the registry through reflection.
         */
        @JvmStatic
        fun storeEntry(low: Long, high: Long) {
            val parity = 2 % 2
            // The high half is shifted into the upper 32 bits and XORed with low; for example, low
            // = 5 and high = 1 give 0x100000005, while low = -1 and high = 1 give
            // 0xFFFFFFFEFFFFFFFF, because a negative low's sign bits also fill the upper half.
            val combined = low.xor((high.shl(32)))
            // Reading a static field initializes FieldHolder before the registry is used.
            FieldHolder::class.java.getField("D8871").get(null)
            // The registry is the static INSTANCE field, and its no-argument D8871 method supplies
            // the object that later receives the entry.
            val registry = MethodHolder::class.java.getField("INSTANCE").get(null)
            val step = storeTurns + 15
            storeTicks = step % 128
            val stepParity = step % 2
            val entries = try {
                val method = MethodHolder::class.java.getMethod("D8871")
                method.isAccessible = true
                method.invoke(registry)
            } catch (e: Throwable) {
                // Unwraps the InvocationTargetException so callers see the underlying exception.
                throw e.cause ?: e
            }
            val keyOut = arrayOfNulls<Any>(1)
            decode("\uf63d\uc095\u9b62", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 13997, keyOut)
            val entryKey = keyOut[0] as String
            try {
                val longArgs = arrayOf<Any?>(combined)
                val longNameOut = arrayOfNulls<Any>(1)
                decode("\uf67a\u8306\u1cb6\u9638\u23c5\ubd54\u36e8", 30059 - View.MeasureSpec.getMode(0), longNameOut)
                // Looks up a static Long method that takes a primitive long and calls it with a
                // null receiver on the combined value.
                val longMethod = Long::class.javaObjectType.getMethod(longNameOut[0] as String, Long::class.java)
                longMethod.isAccessible = true
                val entryValue = longMethod.invoke(null, *longArgs)
                val mapArgs = arrayOfNulls<Any>(2)
                mapArgs[1] = entryValue
                mapArgs[0] = entryKey
                val mapNameOut = arrayOfNulls<Any>(1)
                decode("\uf67c\u29fc\u4972", KeyEvent.getDeadChar(0, 0) + 57221, mapNameOut)
                // Looks up a Map method with two Object parameters and calls it on entries with
                // the key first and the value second; entries must be a Map, or invoke throws.
                val mapMethod = Map::class.java.getMethod(mapNameOut[0] as String, Any::class.java, Any::class.java)
                mapMethod.isAccessible = true
                mapMethod.invoke(entries, *mapArgs)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val end = storeTicks + 13
            storeTurns = end % 128
            val endParity = end % 2
        }

        /**
         * Decodes [encoded] with [seed] and writes the resulting string into out[0].
         */
        @JvmStatic
        private fun decode(
            encoded: String?,
            seed: Int,
            out: Array<Any?>
        ) {
            val parity = 2 % 2
            var ticks = decodeTicks
            val first = ticks + 125
            decodeTurns = first % 128
            if (first % 2 == 0) {
                throw NullPointerException()
            }
            val source: CharArray?
            if (encoded != null) {
                ticks += 49
                decodeTurns = ticks % 128
                if (ticks % 2 == 0) {
                    source = encoded.toCharArray()
                    val trap = 86 / 0
                } else {
                    source = encoded.toCharArray()
                }
            } else {
                source = null
            }
            // A null encoded string throws NullPointerException here.
            val chars = source!!
            val state = DecodeState()
            state.seed = seed
            val length = chars.size
            val codes = LongArray(length)
            state.index = 0
            try {
                while (state.index < chars.size) {
                    val step = decodeTicks + 3
                    decodeTurns = step % 128
                    val stepParity = step % 2
                    val position = state.index
                    val c = chars[state.index]
                    // The transform is cached by id, resolved at most once per miss, and called
                    // statically with the character code and the state; it returns a Long.
                    var transform = MethodCache.cached(-1909204411)
                    if (transform == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        transform = MethodCache.resolve(
                            (1 - elapsedRealtime.sign).toChar(),
                            49 - TextUtils.lastIndexOf("", '0'),
                            ViewConfiguration.getJumpTapTimeout() shr 16,
                            -766661124,
                            false,
                            "d",
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    val value = (transform as Method).invoke(null, c.code, state, state) as Long
                    // Each code is masked with decodeKey XOR the constant before it is stored.
                    codes[position] = value xor (decodeKey xor 0xf097c5172d6ccdd3uL.toLong())
                    // The loop never increments state.index itself, so it ends only because this
                    // advance call moves the index on.
                    var advance = MethodCache.cached(-550379883)
                    if (advance == null) {
                        advance = MethodCache.resolve(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                            52 - Color.argb(0, 0, 0, 0),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 3183,
                            -2091931348,
                            false,
                            "c",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                }
                // The second pass keeps the low 16 bits of each code as a character; for example,
                // 0x10041 becomes 'A', which is 0x41.
                val result = CharArray(length)
                // The index is reset because the first pass left it at the end of the array.
                state.index = 0
                while (state.index < chars.size) {
                    val step = decodeTurns + 5
                    decodeTicks = step % 128
                    val stepParity = step % 2
                    result[state.index] = codes[state.index].toInt().toChar()
                    var advance = MethodCache.cached(-550379883)
                    if (advance == null) {
                        advance = MethodCache.resolve(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                            52 - (Process.myPid() shr 22),
                            Color.green(0) + 3182,
                            -2091931348,
                            false,
                            "c",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Unwraps reflective exceptions so the caller sees the original cause.
                throw e.cause ?: e
            }
        }
    }
}
