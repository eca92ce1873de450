/*
 * Reads the battery "status" extra from an Intent supplied by a BatteryStatusReader and hands it
 * back as a nullable Int through invoke. invoke calls getBatteryStatus, which asks the reader for
 * batteryIntent, reads the "status" int extra (defaulting to -1), returns it when it is
 * non-negative and throws IllegalStateException otherwise. Both methods advance two shared static
 * counters, flowCounterA and flowCounterB, each reduced modulo 128 after every step. The companion
 * holds a character table, its key and a decoder that turns slices of the table into strings
 * through reflectively resolved methods. The companion's initializer runs before any of this, and
 * a failure in any of its setup steps propagates out of class initialization.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.nio.ByteBuffer
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Extending Lambda with arity 0 and implementing Function0 lets an instance be called like a
 * no-argument function returning Int?. The constructor's batteryReader is the only source of the
 * Intent that getBatteryStatus reads.
 */
internal class BatteryStatusFetcher(private val batteryReader: BatteryStatusReader) : Lambda<Int?>(0), Function0<Int?> {

    private var reader: BatteryStatusReader? = null

    // BATTERY STATUS
    fun getBatteryStatus(): Int? {
        val n = 2 % 2
        val counter = flowCounterA + 103
        flowCounterB = counter % 128
        val parity = counter % 2
        // Starting at -1 means a null Intent leaves status negative, which leads to the
        // IllegalStateException path below.
        var status = -1
        val batteryIntent: Intent?
        if (parity == 0) {
            batteryIntent = batteryReader.batteryIntent
            val trap = 3 / 0
        } else {
            batteryIntent = batteryReader.batteryIntent
        }
        if (batteryIntent != null) {
            // getIntExtra gives back the -1 default when the extra is absent, so a missing extra
            // and a missing Intent end up on the same path.
            status = batteryIntent.getIntExtra("status", -1)
            val current = flowCounterB
            // The expression equals current + 3, because (a or k) * 2 - (a xor k) = a + k. For
            // example, current = 5 gives (7 shl 1) - 6 = 8.
            val next = ((current or 3) shl 1) - (current xor 3)
            flowCounterA = next % 128
            val nextParity = next % 2
        } else {
            System.identityHashCode(this)
            System.identityHashCode(this)
        }
        // Zero counts as a valid status; only negative values are rejected.
        if (status >= 0) {
            val current = flowCounterB
            // Same addition identity with 0x63 (99). For example, current = 10 gives 109, stored
            // modulo 128.
            val next = ((current or 0x63) shl 1) - (current xor 0x63)
            flowCounterA = next % 128
            val nextParity = next % 2
            val boxedStatus: Int? = status
            val after = flowCounterB + 123
            flowCounterA = after % 128
            if (after % 2 != 0) {
                throw NullPointerException()
            }
            return boxedStatus
        }
        val current = flowCounterA
        // Adds 0x1d (29) to flowCounterA using the same identity before the failure is raised.
        val next = ((current or 0x1d) shl 1) - (current xor 0x1d)
        flowCounterB = next % 128
        val nextParity = next % 2
        throw IllegalStateException("Status unavailable".toString())
    }

    /**
     * Advances flowCounterB by 0x77 (119) modulo 128, then delegates entirely to getBatteryStatus.
     * Any exception thrown there passes through invoke unchanged.
     */
    override fun invoke(): Int? {
        val n = 2 % 2
        val current = flowCounterA
        val next = ((current or 0x77) shl 1) - (current xor 0x77)
        flowCounterB = next % 128
        val parity = next % 2
        val batteryStatus = getBatteryStatus()
        val after = flowCounterB + 83
        flowCounterA = after % 128
        val afterParity = after % 2
        return batteryStatus
    }

    companion object {
        private val byteTable: ByteArray? = null
        private val byteTableSeed: Int
        private val extraByteTable: ByteArray?
        private const val extraByteTableSeed = 0
        /**
         * Position and step values for internal state, assigned in the initializer after each
         * table setup call.
         */
        private var stateIndex = 0
        private var stateStep = 0
        private var branchIndex = 0
        private var branchStep = 0
        private var charTable: CharArray? = null
        /**
         * Passed as the third argument to the per-character mixing method in decodeString.
         */
        private var charTableKey = 0L
        /**
         * Counters stepped inside decodeString, each reduced modulo 128.
         */
        private var decodeCounterA = 0
        private var decodeCounterB = 0
        private var flowCounterA = 0
        private var flowCounterB = 0

        /**
         * The order matters: the seed and extra table are set before init1, stateIndex and
         * stateStep between init1 and init0, and the char table last. Any Throwable goes through
         * rethrow and is thrown again, so the class's static initialization fails with it.
         */
        init {
            try {
                byteTableSeed = 0
                extraByteTable = null
                init1()
                stateIndex = 0
                stateStep = 1
                init0()
                branchIndex = 0
                branchStep = 1
                // Unpacks the character table from its byte form.
                val chars = CharArray(2156)
                // asCharBuffer reads big-endian byte pairs, so filling 2156 chars needs 4312
                // bytes. get throws BufferUnderflowException if fewer remain.
                ByteBuffer.wrap(""
                        .toByteArray(charset("ISO-8859-1"))).asCharBuffer().get(chars, 0, 2156)
                charTable = chars
                charTableKey = 2886689538973723091L
            } catch (thrown: Throwable) {
                throw rethrow(thrown)
            }
        }

        // Decodes `length` chars of charTable starting at `offset` through reflectively resolved helpers
        // and stores the resulting string in result[0].
        private fun decodeString(key: Char, offset: Int, length: Int, result: Array<Any?>) {
            val n = 2 % 2
            // cursor.index drives both loops, but the loop body never increments it. It advances
            // only if the method invoked with the cursor changes it.
            val cursor = DecodeCursor()
            // Holds one mixed long per character until every position has been computed.
            val decoded = LongArray(length)
            cursor.index = 0
            val counter = decodeCounterA + 123
            decodeCounterB = counter % 128
            val parity = counter % 2
            lateinit var error: Throwable
            loop@ while (true) {
                // Second phase: once all positions are mixed, each long is narrowed to a char and
                // the cursor is run again from zero.
                if (cursor.index >= length) {
                    val chars = CharArray(length)
                    cursor.index = 0
                    while (cursor.index < length) {
                        val step = decodeCounterA + 43
                        decodeCounterB = step % 128
                        val stepParity = step % 2
                        // toInt().toChar() keeps the low 16 bits. For example, 0x10041L becomes
                        // 65601, and that becomes 'A' (0x0041).
                        chars[cursor.index] = decoded[cursor.index].toInt().toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = cursor
                            args[0] = cursor
                            // A cache lookup comes first, and resolution happens only on a miss.
                            // The resolve arguments are built from platform calls.
                            var method = MethodResolver.cached(-1774462919)
                            if (method == null) {
                                method = MethodResolver.resolve(
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                    51 - TextUtils.lastIndexOf("", '0', 0), 255 - View.resolveSize(0, 0),
                                    -901402752, false, "i", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            // Leaves the outer loop so the shared error handling at the end runs.
                            error = e
                            break@loop
                        }
                        val after = decodeCounterB + 29
                        decodeCounterA = after % 128
                        val afterParity = after % 2
                    }
                    // result acts as an out-parameter, and only its first slot is written.
                    result[0] = String(chars)
                    return
                }
                val index = cursor.index
                // offset + index must fall within charTable's 2156 entries. charTable!! throws if
                // the initializer never assigned it.
                val encoded = charTable!![offset + index]
                val longValue: Long
                try {
                    val args = arrayOf<Any?>(encoded.code)
                    var method = MethodResolver.cached(-801627964)
                    if (method == null) {
                        val resolveChar = (TextUtils.lastIndexOf("", '0') + 1).toChar()
                        val resolveLength = (ViewConfiguration.getWindowTouchSlop() shr 8) + 52
                        val resolveOffset = 2300 - TextUtils.lastIndexOf("", '0', 0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodResolver.resolve(
                            resolveChar, resolveLength, resolveOffset, -1941547139, false,
                            decodeMemberName(b.toInt(), b1.toShort(), b1.toShort()), arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    // Method.invoke returns Any, so the target must return a Long or the cast
                    // throws, which lands in the catch.
                    longValue = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    error = e
                    break
                }
                val position = index.toLong()
                val currentKey = charTableKey
                val mixed: Long
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = currentKey
                    args[1] = position
                    // Each character is mixed from its converted value, its position, the table
                    // key and the caller's key.
                    args[0] = longValue
                    var method = MethodResolver.cached(-1087242781)
                    if (method == null) {
                        method = MethodResolver.resolve(
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 40099).toChar(),
                            51 - KeyEvent.getDeadChar(0, 0), Color.argb(0, 0, 0, 0) + 153, -481326502, false, "g",
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    mixed = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    error = e
                    break
                }
                // Written at the index captured before the calls, even if the cursor has since
                // moved.
                decoded[index] = mixed
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = MethodResolver.cached(-1774462919)
                    if (method == null) {
                        method = MethodResolver.resolve(
                            (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                            52 - (ViewConfiguration.getJumpTapTimeout() shr 16), KeyEvent.getDeadChar(0, 0) + 255,
                            -901402752, false, "i", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                    // Re-enters the loop, which rereads cursor.index to decide whether to mix
                    // another character or finish.
                    continue
                } catch (e: Throwable) {
                    error = e
                }
                break
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException.
            // When a cause is present, that underlying exception is thrown instead of the wrapper.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        // Hidden member names and tables: these decoding steps are not written and throw UnsupportedOperationException.
        private fun decodeMemberName(key: Int, offset: Short, length: Short): String =
            throw UnsupportedOperationException("hidden member names are not decoded")

        // Fills the byte table the decoder reads (see decodeMemberName).
        private fun init1(): Unit = throw UnsupportedOperationException("hidden tables are not decoded")

        // Sets up the decoder's second table (see decodeMemberName).
        private fun init0(): Unit = throw UnsupportedOperationException("hidden tables are not decoded")

        // Hands the initializer's failure on unchanged.
        private fun rethrow(thrown: Throwable): Throwable = thrown
    }
}
