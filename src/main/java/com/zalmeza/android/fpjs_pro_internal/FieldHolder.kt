/*
 * Rebuilds strings at runtime from a byte table and four key chars, and stores a packed long into
 * the map held by MethodHolder through reflection. The init block fills the table and the keys
 * before anything else reads them. One decode runs 16 two-half rounds over each char pair, using a
 * mixer method resolved at runtime. The other decode builds bytes by repeated subtraction from the
 * table. storeValue uses decoded names for the map key, the boxing method and put. SeedHolder is a
 * separate call counter that caches a random int.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.lang.reflect.Method
import java.util.Random

object FieldHolder {
    /**
     * Read only by the Short-based decode. It is set once by initBytes during init.
     */
    private var encodedBytes: ByteArray? = null
    /**
     * Round key chars. Each one is XORed with a 64-bit constant and cut to a char before it goes
     * into a mix. charC and charD feed the right-half mix, and charA and charB feed the left-half
     * mix.
     */
    private var charA: Char = '\u0000'
    private var charB: Char = '\u0000'
    private var charC: Char = '\u0000'
    private var charD: Char = '\u0000'

    /**
     * Both calls must finish before any decode runs, because decode reads the table and the key
     * chars.
     */
    init {
        initBytes()
        initChars()
    }

    object SeedHolder {
        @JvmField
        var counter: Int = 0

        @JvmField
        var seed: Int = 0

        /** Returns a random value that is renewed only once every 7407816 calls. */
        @JvmStatic
        fun nextSeed(): Int {
            // The counter is read before it is incremented. So call 0 draws a new seed, calls 1
            // through 7407815 reuse it, and call 7407816 draws again.
            val calls = counter
            counter = calls + 1
            if (calls % 7407816 != 0) return seed
            seed = Random().nextInt()
            return seed
        }
    }

    /**
     * Combines the two halves into one long and stores it reflectively
     * in the cache of [MethodHolder] under a decoded key.
     */
    private fun storeValue(
        level: Long,
        result: Long
    ) {
        // The low 32 bits keep level's bits. The high 32 bits are level's high half XORed with
        // result's low half, and result's own high half is shifted out. For example, level 5 and
        // result 1 give 0x100000005.
        val combined = level xor (result shl 32)
        val instance: Any? = MethodHolder::class.java.getField("").get(null)
        val cacheObj: Any?
        try {
            val getter = MethodHolder::class.java.getMethod("")
            getter.isAccessible = true
            cacheObj = getter.invoke(instance)
        } catch (e: Throwable) {
            // This unwraps the reflective wrapper so that the callee's own exception propagates. A
            // throwable with no cause is rethrown as is.
            throw e.cause ?: e
        }
        val key = decode("", 3)
        try {
            // Boxing goes through a static method of java.lang.Long that takes a primitive long,
            // looked up by a decoded name.
            val boxing = Long::class.javaObjectType.getMethod(decode("", 7), java.lang.Long.TYPE)
            boxing.isAccessible = true
            val boxed = boxing.invoke(null, combined)
            // The entry is put into the map returned by the getter. Map.put replaces any earlier
            // value under the same key.
            val put = Map::class.java.getMethod(decode("", 3), Any::class.java, Any::class.java)
            put.isAccessible = true
            put.invoke(cacheObj, key, boxed)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /** Same as [storeValue]. */
    private fun storeValueAlt(
        level: Long,
        result: Long
    ) {
        // This matches storeValue step for step. A change to one must be made to the other, or the
        // two will write different entries.
        val adjustedLevel = level xor (result shl 32)
        val instance: Any? = MethodHolder::class.java.getField("").get(null)
        val cacheObj: Any?
        try {
            val getter = MethodHolder::class.java.getMethod("")
            getter.isAccessible = true
            cacheObj = getter.invoke(instance)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val key = decode("", 3)
        try {
            val boxing = Long::class.javaObjectType.getMethod(decode("", 7), java.lang.Long.TYPE)
            boxing.isAccessible = true
            val boxed = boxing.invoke(null, adjustedLevel)
            val put = Map::class.java.getMethod(decode("", 3), Any::class.java, Any::class.java)
            put.isAccessible = true
            put.invoke(cacheObj, key, boxed)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Decodes pairs of chars in 16 rounds; the mixing of each round and the
     * step to the next pair are done by methods resolved at runtime.
     */
    private fun decode(encoded: String, length: Int): String {
        // Chars are read in pairs through index and index plus 1, so the input length is expected
        // to be even. The output has the same length as the input.
        val source = encoded.toCharArray()
        val state = DecodeState()
        val output = CharArray(source.size)
        state.index = 0
        val block = CharArray(2)
        while (state.index < source.size) {
            block[0] = source[state.index]
            block[1] = source[state.index + 1]
            var round = 0
            // sum is an Int that starts at 58224 and falls by 40503 each round. It is 17721 in
            // round 2 and already -22782 in round 3.
            var sum = 58224
            while (round < 16) {
                val right = block[1]
                val left = block[0]
                // firstMix is (left plus sum) XOR ((left shifted left by 4) plus the low 16 bits
                // of charC XOR the constant).
                val firstMix = (left.code + sum) xor
                        ((left.code shl 4) + (charC.code.toLong() xor 0x5e24bdd0b213fdeaL).toInt().toChar().code)
                val mixedRight: Char
                try {
                    // The method is resolved from these arguments only when the cached lookup by
                    // id returns null.
                    var mixer = MethodCache.cached(-439707343)
                    if (mixer == null) {
                        mixer = MethodCache.resolve(
                            Char(0), 52, 1472, -1179324792, false, decode(1, 0, 0),
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    // The right half is replaced first, and its new value feeds the left-half mix
                    // below. Swapping the order would change every result.
                    mixedRight = (mixer as Method).invoke(null, right.code, firstMix, left.code ushr 5, charD.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[1] = mixedRight
                val previousLeft = block[0]
                val secondMix = (mixedRight.code + sum) xor
                        ((mixedRight.code shl 4) + (charA.code.toLong() xor 0x5e24bdd0b213fdeaL).toInt().toChar().code)
                val mixedLeft: Char
                try {
                    var mixer = MethodCache.cached(-439707343)
                    if (mixer == null) {
                        mixer = MethodCache.resolve(
                            Char(0), 52, 1472, -1179324792, false, decode(1, 0, 0),
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    mixedLeft = (mixer as Method).invoke(null, previousLeft.code, secondMix, mixedRight.code ushr 5, charB.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = mixedLeft
                sum -= 40503
                round++
            }
            // Each processed pair is written back at the same positions it was read from.
            output[state.index] = block[0]
            output[state.index + 1] = block[1]
            try {
                // Nothing in this loop moves state.index. The reflected method, which receives the
                // shared state, must advance it, or the loop never ends.
                var advance = MethodCache.cached(-352451312)
                if (advance == null) {
                    advance = MethodCache.resolve(
                        Char(2086), 52, 410, -1233096023, false, decode(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length chars are returned. A length larger than the input makes the
        // String constructor throw.
        return String(output, 0, length)
    }

    /** Builds a method name from [encodedBytes]. */
    private fun decode(
        seed: Short,
        offset: Byte,
        length: Int
    ): String {
        val source = encodedBytes
        // The start value is 116 minus seed times 8, so seed 1 gives 108. Reading starts at
        // position offset times 3 plus 4.
        var value = 116 - seed * 8
        // The output has length times 2 plus 1 bytes. Each byte after the first is the previous
        // value minus the next table byte. With length 0, only the start byte is written.
        val last = length * 2
        var position = offset * 3 + 4
        val out = ByteArray(last + 1)
        var index = 0
        run fill@{
            var step: Int
            if (source == null) {
                step = last
            } else {
                out[index] = value.toByte()
                if (index++ == last) return@fill
                step = source[position].toInt()
            }
            while (true) {
                position++
                value -= step
                out[index] = value.toByte()
                if (index++ == last) break
                step = source!![position].toInt()
            }
        }
        // Each byte becomes a char with a zero high byte.
        return String(CharArray(out.size) { Char(out[it].toInt() and 0xFF) })
    }

    private fun initBytes() {
        this.encodedBytes = byteArrayOf()
    }

    private fun initChars() {
        // Changing any of these keys changes every string decoded with the pair decoder.
        this.charA = '\u2fcd'
        this.charB = '\udcea'
        this.charC = '\u38ee'
        this.charD = '\ucc4e'
    }
}
