package com.zalmeza.android.fpjs_pro_internal

import java.io.ByteArrayInputStream
import java.util.Random
import java.util.zip.Deflater
import java.util.zip.DeflaterInputStream

/**
 * Data deflater function that compresses the data into byte array when called.
 *
 * @property data passes data that needs to compress
 */
internal class DeflateAction(
    private val data: ByteArray
) : () -> ByteArray {
    override fun invoke(): ByteArray {
        return deflate()
    }

    fun deflate(): ByteArray {
        val compressor = Deflater(Deflater.DEFAULT_COMPRESSION, true)
        val deflater = DeflaterInputStream(
            ByteArrayInputStream(data),
            compressor
        )
        try {
            deflater.use { deflaterInputStream ->
                return deflaterInputStream.readBytes()
            }
        } finally {
            compressor.end()
        }
    }

    private companion object Runtime {
        private var seed = 0

        private const val interval = 7_503_515

        private var seedCounter: Int = 0

        /** Returns the cached seed, drawing a new one once every [interval] calls. */
        @JvmStatic
        fun nextSeed(): Int {
            // The position is taken before the increment, so the first call draws a seed.
            val position = seedCounter % interval
            seedCounter++
            if (position != 0) return seed
            // The new seed is in 0 until 234494746.
            seed = Random().nextInt(234_494_746)
            return seed
        }
    }
}
