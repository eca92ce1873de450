/*
 * An Error subclass whose companion writes a merged long value into a Map reached through
 * reflection. recordPackedValue merges two longs, passes the result to a static java.lang.Long
 * method named by decodeString, gets the Map from MethodHolder's INSTANCE, and calls a
 * two-argument Map method on it with a decoded key and the converted value. decodeString turns
 * each input char code into a long through a cached reflective method, masks it and stores it,
 * then advances a CharDecodeState before the next char. decodeName supplies the method names for
 * those lookups. The companion counters are shared and updated without synchronization.
 */
package com.lanmelix.android

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.zalmeza.android.fpjs_pro_internal.FieldHolder
import com.zalmeza.android.fpjs_pro_internal.MethodHolder
import com.zalmeza.android.fpjs_pro_internal.CharDecodeState
import com.zalmeza.android.fpjs_pro_internal.MethodCache
import java.lang.reflect.Method

class RequestTimeout(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription) {
    companion object {
        /**
         * Starts empty, so decodeName can build only one-byte names without reading past its end.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        /**
         * flowStateA and flowStateB are kept in 0..127 and rewritten at the start of each
         * decodeString call.
         */
        private var flowStateA = 0
        private var flowStateB = 1
        /**
         * branchStateA and branchStateB are kept in 0..127; recordPackedValue uses them to pick
         * how the two longs are merged.
         */
        private var branchStateA = 0
        private var branchStateB = 1
        /**
         * Never changes in this class, so the mask applied in decodeString is the same on every
         * call.
         */
        private var decodeMask = -4192482340386152020L

        // Decodes a protected string with the given key and stores the result in out[0].
        private fun decodeString(input: String?, key: Int, out: Array<Any?>) {
            // The counters advance once per call, before the input is checked.
            val step = flowStateB + 83
            var mixed = step % 128
            flowStateA = mixed
            val chars: CharArray?
            if (input != null) {
                mixed += 113
                flowStateB = mixed % 128
                chars = input.toCharArray()
            } else {
                chars = null
            }
            val state = CharDecodeState()
            state.seed = key
            // A null input makes chars null, and this dereference throws NullPointerException.
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            // First pass: each char code becomes a masked long, stored at the index that
            // state.index held before the advance call.
            while (state.index < chars.size) {
                val position = state.index
                val current = chars[state.index]
                val value: Long
                try {
                    // Passes the char code together with the shared state, which the resolved
                    // method can read.
                    val args = arrayOf<Any?>(current.code, state, state)
                    var method: Any? = MethodCache.cached(629557551)
                    if (method == null) {
                        // On a cache miss, the method is resolved once, with a one-byte name from
                        // decodeName(0, 0, 0). Later calls reuse the cached Method.
                        val id = ExpandableListView.getPackedPositionChild(0L) + 1950
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val marker = ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 27483).toChar()
                        val size = 51 - KeyEvent.getModifierMetaStateMask().toByte()
                        val seed: Byte = 0
                        val offset: Byte = seed
                        method = MethodCache.resolve(
                            marker, size, id, 1260532861, false, decodeName(seed, offset.toInt(), offset),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    value = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // XORs the result with a mask that combines decodeMask and a literal; the mask is
                // the same for every char.
                values[position] = value xor (decodeMask xor -0x6b3f946f7999f58aL)
                try {
                    // This advance call is what moves state.index forward; without it the loop
                    // never ends.
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = MethodCache.cached(-1609950326)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val id = 2415 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                        val marker = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val size = ExpandableListView.getPackedPositionType(0L) + 52
                        val seed: Byte = 0
                        val offset = (seed + 1).toByte()
                        method = MethodCache.resolve(
                            marker, size, id, -827431208, false, decodeName(seed, offset.toInt(), (offset - 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass restarts the index at 0 so that the chars line up with the values array.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val counter = flowStateA + 79
                flowStateB = counter % 128
                if (counter % 2 == 0) {
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method: Any? = MethodCache.cached(-1609950326)
                        if (method == null) {
                            val id = TextUtils.indexOf("", '0') + 2415
                            val marker = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            val size = android.os.Process.getGidForName("") + 53
                            val seed: Byte = 0
                            val offset = (seed + 1).toByte()
                            method = MethodCache.resolve(
                                marker, size, id, -827431208, false, decodeName(seed, offset.toInt(), (offset - 1).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val overflow = 70 / 0
                    continue
                }
                // Keeps only the low 16 bits of each stored value as the output char.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = MethodCache.cached(-1609950326)
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val id = 2413 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                        val marker = (TextUtils.indexOf("", '0', 0) + 1).toChar()
                        val size = (ViewConfiguration.getPressedStateDuration() shr 16) + 52
                        val seed: Byte = 0
                        val offset = (seed + 1).toByte()
                        method = MethodCache.resolve(
                            marker, size, id, -827431208, false, decodeName(seed, offset.toInt(), (offset - 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The output has the same length as the input.
            out[0] = String(decoded)
        }

        /**
         * Branches on the parity of a counter derived from branchStateA. It merges two longs,
         * converts the result, and stores it in a Map under a decoded key; any exception from a
         * reflective call is rethrown as its cause.
         */
        @JvmStatic
        fun recordPackedValue(low: Long, high: Long) {
            val counter = branchStateA + 85
            branchStateB = counter % 128
            val packed: Long
            if (counter % 2 == 0) {
                packed = low / (high shl 64)
                FieldHolder::class.java.getField("component9").get(null)
            } else {
                // For example, low = 7 and high = 2 give 0x200000007.
                packed = low xor (high shl 32)
                FieldHolder::class.java.getField("component9").get(null)
            }
            // Advances both branch counters, keeping each in 0..127, so the next call may take the
            // other branch.
            val next = branchStateA + 83
            val mixed = next % 128
            branchStateB = mixed
            branchStateA = (mixed + 111) % 128
            val converted: Any?
            try {
                val args = arrayOf<Any?>(packed)
                // Gravity.getAbsoluteGravity(0, 0) is 0, so the name is decoded with key 62459.
                val nameKey = Gravity.getAbsoluteGravity(0, 0) + 62459
                val name = arrayOfNulls<Any>(1)
                decodeString("", nameKey, name)
                // The method is static and takes a primitive long, so it is invoked with a null
                // receiver and the merged value.
                val method = Long::class.javaObjectType.getMethod(name[0] as String, Long::class.java)
                method.isAccessible = true
                converted = method.invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The Map receiver comes from a getter on MethodHolder's static INSTANCE field.
            val instance = MethodHolder::class.java.getField("INSTANCE").get(null)
            val target: Any?
            try {
                val method = MethodHolder::class.java.getMethod("setPivotYN16904")
                method.isAccessible = true
                target = method.invoke(instance)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The map key is decoded at run time with this numeric seed, just as the method names
            // are.
            val entryKey = 57037 - TextUtils.indexOf("", "", 0, 0)
            val entry = arrayOfNulls<Any>(1)
            decodeString("", entryKey, entry)
            val key = entry[0] as String
            try {
                val args = arrayOf<Any?>(key, converted)
                val nameKey = TextUtils.getOffsetBefore("", 0) + 44771
                val name = arrayOfNulls<Any>(1)
                decodeString("", nameKey, name)
                // Looks up a Map method with two Object parameters and calls it on the target with
                // the decoded key and the converted value.
                val method = Map::class.java.getMethod(name[0] as String, Any::class.java, Any::class.java)
                method.isAccessible = true
                method.invoke(target, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds seed*3 + 1 bytes. The first byte is offset*2 + 104, and each next byte is the
         * previous one minus a table byte. For example, (0, 1, 0) gives a single byte, 106,
         * without touching the table.
         */
        private fun decodeName(seed: Byte, offset: Int, start: Byte): String {
            // Reading starts at table index 4 - 2*start.
            var tableIndex = 4 - start * 2
            var current = offset * 2 + 104
            val last = seed * 3
            val table = nameTable
            val result = ByteArray(last + 1)
            var index: Int
            // With a null table, the first byte becomes last - current and reading would start one
            // index later.
            if (table == null) {
                tableIndex++
                current = -current + last
                index = 0
            } else {
                index = 0
            }
            // Stops once the byte at index last is written, so seed 0 returns before any table
            // read.
            while (true) {
                result[index] = current.toByte()
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                val delta = table!![tableIndex]
                tableIndex++
                current = -delta + current
            }
        }
    }
}
