package com.zalmeza.android.fpjs_pro_internal

import java.io.ByteArrayInputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream

/**
 * Data inflater function that decompresses raw deflate data (without zlib header) when called.
 *
 * @property data passes data that needs to decompress
 */
internal class InflateAction(
    private val data: ByteArray
) : () -> ByteArray {
    override fun invoke(): ByteArray {
        return inflate()
    }

    fun inflate(): ByteArray {
        // Inflater(true) reads raw deflate with no zlib header or checksum, which matches what
        // DeflateAction writes. The stream is closed by use.
        val inflater = Inflater(true)
        try {
            return InflaterInputStream(ByteArrayInputStream(data), inflater).use { it.readBytes() }
        } finally {
            inflater.end()
        }
    }
}
