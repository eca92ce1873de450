/*
 * An Error subclass whose companion uses reflection to store one long value in a Map. putEntry
 * merges two longs into one, passes the result to a static java.lang.Long method chosen by a
 * decoded name, gets the Map from a method on a MethodHolder field, and calls a two-argument Map
 * method on it with a decoded key. Those names come from decodeString, which runs
 * DecryptState.decryptChars and then rewrites each char through reflective methods that are looked
 * up once and cached. decodeBytesToString builds short names from the byte table that the
 * companion's init installs. The companion counters are shared state that each call updates
 * without synchronization.
 */
package com.lanmelix.android

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.zalmeza.android.fpjs_pro_internal.DecryptState
import com.zalmeza.android.fpjs_pro_internal.FieldHolder
import com.zalmeza.android.fpjs_pro_internal.MethodHolder
import com.zalmeza.android.fpjs_pro_internal.MethodCache
import java.lang.reflect.Method
import kotlin.math.sign

class RequestCannotBeParsed(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {

        /**
         * Two counters kept in 0..127 that decodeString rewrites on each call; their values never
         * feed into the decoded string.
         */
        private var stateIndex : Int = 0
        private var stateNext : Int = 1
        /**
         * Counters kept in 0..127 that putEntry rewrites; they do not affect the stored value.
         */
        private var rotorHead : Int = 0
        private var rotorTail : Int = 1
        /**
         * Byte table read by decodeBytesToString; init sets it to an empty array, so it is
         * non-null before any decode runs.
         */
        private var decodeBytes : ByteArray? = null
        private var decodeKey : Int = 0
        /**
         * Combined with a literal to form the decryptChars key, and also passed as the third
         * argument of the per-character method.
         */
        private var xorKey : Long = -7364581090276676450L

        // Builds a string by subtracting successive table bytes from a running key.
        private fun decodeBytesToString(positionSeed: Int, keySeed: Short, lengthSeed: Int): String {
            // A lengthSeed of 0 gives a one-byte result; every positive seed gives a negative
            // size, and ByteArray throws on that.
            val length = 1 - lengthSeed * 3
            val tbl = decodeBytes
            var key = 98 + keySeed * 3
            var pos = 4 - positionSeed * 4
            val out = ByteArray(length)
            var oi = 0
            var xv = length
            // With a table present, the first byte is the starting key. With a null table, the
            // first byte is key minus length, because xv keeps its initial value.
            if (tbl != null) {
                out[oi++] = key.toByte()
                if (oi == length) return String(out, Charsets.ISO_8859_1)
                xv = tbl[pos].toInt()
            }
            // Each further byte is the previous byte minus the next table byte, truncated to 8
            // bits. With seeds (0, 0, 0) the length is 1, so the table is never read.
            do {
                key -= xv
                pos++
                out[oi++] = key.toByte()
                if (oi == length) break
                xv = tbl!![pos].toInt()
            } while (true)
            return String(out, Charsets.ISO_8859_1)
        }

        /**
         * Runs once when the companion is initialised, before any decode can read decodeBytes.
         */
        init {
            initDecodeTables()
        }

        /**
         * With an empty table, only one-byte results can be built without indexing past its end.
         */
        private fun initDecodeTables() {
            decodeBytes = ByteArray(0)
            decodeKey = 172
        }

        @Throws(Throwable::class)
        private fun putEntry(lo: Long, hi: Long) {
            // Only the rotor counters change here; the stored value does not depend on them.
            rotorHead = (rotorTail + 125) % 128
            // For example, lo = 5 and hi = 1 give 0x100000005. A negative lo is sign-extended, so
            // its high half is XORed over hi's bits.
            val value = lo xor (hi shl 32)
            // The value read here is discarded, so this line matters only for its side effects and
            // any exception it raises.
            FieldHolder::class.java.getField("").get(null)
            val holder = MethodHolder::class.java.getField("").get(null)
            var counter = rotorHead
            rotorTail = (counter + 31) % 128
            counter += 107
            rotorTail = counter % 128
            // The catch rethrows the cause of an InvocationTargetException, so callers see the
            // called method's own exception.
            val map: Any? = try {
                val getter = MethodHolder::class.java.getMethod("")
                getter.isAccessible = true
                getter.invoke(holder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            val keyHolder = arrayOfNulls<Any>(1)
            // Color.blue(0) is 0, so the decode runs with caller 0.
            decodeString("", Color.blue(0), keyHolder)
            val key = keyHolder[0] as String
            try {
                val longNameHolder = arrayOfNulls<Any>(1)
                // A positive clock reading has sign 1, so the argument here is 0.
                decodeString("", 1 - SystemClock.elapsedRealtimeNanos().sign, longNameHolder)
                // The method is static and takes a primitive long, so it is invoked with a null
                // receiver.
                val longMethod = java.lang.Long::class.java.getMethod(longNameHolder[0] as String, java.lang.Long.TYPE)
                longMethod.isAccessible = true
                val longResult = longMethod.invoke(null, value)
                val mapNameHolder = arrayOfNulls<Any>(1)
                // Any edge slop below 65536 shifts down to 0.
                decodeString("", ViewConfiguration.getEdgeSlop() shr 16, mapNameHolder)
                val mapMethod = Map::class.java.getMethod(mapNameHolder[0] as String, Any::class.java, Any::class.java)
                mapMethod.isAccessible = true
                mapMethod.invoke(map, key, longResult)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        // Decrypts an obfuscated string and stores the result in retArr[0].
        @Throws(Throwable::class)
        private fun decodeString(origin: String?, caller: Int, retArr: Array<Any?>) {
            // A null origin skips the counter updates and hands null chars to decryptChars.
            val chars = if (origin != null) {
                stateIndex = (stateNext + 125) % 128
                val result = origin.toCharArray()
                stateNext = (stateIndex + 25) % 128
                result
            } else {
                null
            }
            val state = DecryptState()
            val out = DecryptState.decryptChars(xorKey xor 0x92102d928e9fd3a2uL.toLong(), chars, caller)
            // Decoding starts at index 4, so the first four chars act as a rolling key and are
            // dropped from the result.
            state.position = 4
            while (state.position < out.size) {
                stateNext = (stateIndex + 9) % 128
                // The offset counts from the first decoded char, so index 4 gets offset 0.
                state.offset = state.position - 4
                val pos = state.position
                // Index 9 pairs with out[1] and index 10 with out[2]; because only indices 4 and
                // above are written, the four key chars stay unchanged for the whole loop.
                val mixed = (out[pos].code xor out[pos % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = xorKey
                try {
                    var charMethod = MethodCache.cached(-90020575)
                    if (charMethod == null) {
                        // On a cache miss, the resolve arguments come from platform calls. For
                        // example, View.getDefaultSize(0, 0) returns 0, so the third argument is
                        // 101.
                        charMethod = MethodCache.resolve(
                            (ViewConfiguration.getGlobalActionKeyTimeout().sign + 33654).toChar(),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 52,
                            View.getDefaultSize(0, 0) + 101,
                            -1495526760,
                            false,
                            "",
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        )
                    }
                    // Writes the char back in place, replacing the input char at this position.
                    out[pos] = (charMethod as Method).invoke(null, mixed, offset, key) as Char

                    // Advances the decryption state to the next character.
                    var advanceMethod = MethodCache.cached(129695486)
                    // The loop ends only if this call moves state.position forward.
                    if (advanceMethod == null) {
                        advanceMethod = MethodCache.resolve(
                            (TextUtils.indexOf("", '0', 0) + 2087).toChar(),
                            52 - Color.blue(0),
                            (ViewConfiguration.getTouchSlop() shr 8) + 410,
                            1539606855,
                            false,
                            decodeBytesToString(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }

            // If the decrypted array has fewer than four chars, the loop is skipped and this
            // String constructor throws.
            retArr[0] = String(out, 4, out.size - 4)
        }

    }



}
