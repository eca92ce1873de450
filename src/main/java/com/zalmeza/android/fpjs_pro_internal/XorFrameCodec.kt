package com.zalmeza.android.fpjs_pro_internal

import android.os.SystemClock
import kotlin.random.Random
import kotlin.random.nextUInt

/**
 * Implementation of [ByteCipher] that wraps data into byte frames and unwraps
 * the byte frames back into data.
 *
 * To create a frame, this implementation XORs the data with a random 7-byte key
 * and puts the following header in front of it:
 * [BASE_BYTE][MARKER_BYTE][MODE_BYTE][KEY_LENGTH_BYTE][RANDOM_BYTES...][KEY...][DATA...]
 *
 * The marker, mode and length bytes are stored as offsets from the random base byte.
 * The marker is always 3, the mode is 10 when the data went through [encryptor] and 7 otherwise.
 * The frame can then be decoded by checking the marker and mode, and XOR'ing the data
 * with the key again.
 *
 * @property encryptor applied to the frame content before framing when [useCompression] is set
 * @property decryptor applied to the content of frames written in mode 10
 * @property useCompression uses in encode function as a marker to process the frame content with [encryptor]
 */
public class XorFrameCodec(
    private val encryptor: ByteEncryptor,
    private val decryptor: ByteDecryptor,
    private val useCompression: Boolean
) : ByteCipher {

    override fun encode(bytes: ByteArray?): ByteArray {
        // When the encryptor fails, the result is an empty array, not a frame.
        return wrapFrame(
            frameBytes = (if (useCompression) OutcomeUtils.getValueOrNull(encryptor.encrypt(bytes)) else bytes)
                ?: return ByteArray(0),
            useCompression = useCompression
        )
    }

    override fun decode(frame: ByteArray): ByteArray {
        if (!isValidFrame(frame)) return ByteArray(0)
        val type0 = frame[0]
        val type1 = subtractBytes(frame[2], type0)
        val length = subtractBytes(frame[3], type0)
        // The key is the 7 bytes right after the filler.
        val key = frame.copyOfRange(length + 4, length + 11)
        val data = ByteArray(frame.size - length - 11)
        val dataStart = frame.size - data.size
        for (i in data.indices) {
            data[i] = (key[i % key.size].toInt() xor frame[dataStart + i].toInt()).toByte()
        }
        // An empty payload is returned as is and never goes to the decryptor.
        if (data.isEmpty()) return data
        // Only mode 10 goes on to the decryptor. Mode 7 data is returned after the XOR alone.
        when (type1) {
            10 -> {
            }
            else -> return data
        }
        // A failed decrypt gives an empty array.
        return OutcomeUtils.getValueOrDefault(decryptor.decrypt(data), ByteArray(0))
    }

    private fun wrapFrame(frameBytes: ByteArray, useCompression: Boolean): ByteArray {
        val type0 = randomByte()
        val keyLengthByte = randomByte()
        // randomByte is 0..126, so the filler length is also 0..126.
        val keyLength = keyLengthByte % 128
        val frameData = ByteArray(4 + keyLength + 7 + frameBytes.size).apply {
            set(0, type0)
            set(1, addBytes(type0, 3.toByte()))
            set(2, addBytes(type0, (if (useCompression) 10 else 7).toByte()))
            set(3, addBytes(type0, keyLength.toByte()))
            // Filler bytes sit between the header and the key and are skipped on decode.
            Random.nextBytes(keyLength).forEachIndexed { index, byte ->
                set(index + 4, byte)
            }
        }
        val key = randomSeed()
        key.forEachIndexed { i, b ->
            frameData[keyLength + 4 + i] = b
        }
        // Example: a filler of 2 and 3 data bytes give 16 bytes: header 0..3, filler 4..5, key
        // 6..12, data 13..15.
        val headerOffset = keyLength + 4 + key.size
        frameBytes.forEachIndexed { i, byte ->
            frameData[headerOffset + i] = ((key[i % key.size].toInt()) xor byte.toInt()).toByte()
        }
        return frameData
    }

    private fun isValidFrame(frame: ByteArray): Boolean {
        if (frame.size < 4) return false
        val type0 = frame[0]
        // Header bytes were written as wrapped byte sums, so the masked difference gets back the
        // offset even after overflow.
        val type1 = subtractBytes(frame[1], type0)
        val type2 = subtractBytes(frame[2], type0)
        val length = subtractBytes(frame[3], type0)
        if (type1 !in 3..3) return false
        if (type2 !in listOf(7, 10)) return false
        // Header, filler and key must fit. The data part may be empty.
        if (length + 4 + 7 > frame.size) return false
        return true
    }

    private fun addBytes(value: Byte, base: Byte): Byte =
        (value + base).toByte()

    // Unsigned difference of the two bytes, wrapped into 0..255.
    private fun subtractBytes(value: Byte, base: Byte): Int =
        ((value.toInt() and 0xFF) - (base.toInt() and 0xFF)) and 0xFF

    private fun randomSeed() =
        Random.nextBytes(7)
    private fun randomByte() = Random.nextUInt(127u).toByte()

    public companion object ElapsedRealtimeCache {
        private var cachedTime = 0
        private var callCount = 0

        /** Returns the cached elapsed realtime, refreshing it once every 7136992 calls. */
        @JvmStatic
        public fun nextCachedTime(): Int {
            // The first call refreshes because callCount starts at 0. toInt keeps the low 32 bits
            // of the millisecond count.
            if (callCount % 7136992 == 0) {
                cachedTime = SystemClock.elapsedRealtime().toInt()
            }
            callCount += 1
            return cachedTime
        }
    }
}
