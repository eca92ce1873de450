package com.zalmeza.android.fpjs_pro_internal

import java.nio.ByteBuffer

/**
 * The length that precedes each encoded certificate in a chain: four bytes, big-endian.
 */
internal object LengthBytes {
    fun encode(length: Int): ByteArray = ByteBuffer.allocate(4).putInt(length).array()
}
