/*
 * Converts bytes to standard padded Base64 and back. Decoding returns null for characters outside
 * the alphabet or an impossible length.
 */
package expo.modules.pow

/** Base64 with `+` `/` and `=` padding. */
object FfBase64 {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

    /**
     * Maps each ASCII code to its 6-bit value; -1 marks anything outside the alphabet.
     */
    private val DECODE = IntArray(128) { -1 }.also { table ->
        ALPHABET.forEachIndexed { i, c -> table[c.code] = i }
    }

    fun encode(bytes: ByteArray): String {
        // Four characters per started group of three bytes: 5 bytes give 8 characters.
        val out = StringBuilder(((bytes.size + 2) / 3) * 4)
        var i = 0
        while (i < bytes.size) {
            val b0 = bytes[i].toInt() and 0xff
            val b1 = if (i + 1 < bytes.size) bytes[i + 1].toInt() and 0xff else 0
            val b2 = if (i + 2 < bytes.size) bytes[i + 2].toInt() and 0xff else 0
            out.append(ALPHABET[b0 shr 2])
            out.append(ALPHABET[((b0 and 0x3) shl 4) or (b1 shr 4)])
            // Bytes past the end read as zero, and their positions become '='.
            out.append(if (i + 1 < bytes.size) ALPHABET[((b1 and 0xf) shl 2) or (b2 shr 6)] else '=')
            out.append(if (i + 2 < bytes.size) ALPHABET[b2 and 0x3f] else '=')
            i += 3
        }
        return out.toString()
    }

    fun decode(text: String): ByteArray? {
        val input = text.trim().trimEnd('=')
        // One leftover character holds only 6 bits, too few for a byte.
        if (input.length % 4 == 1) return null
        val result = ByteArray(input.length * 3 / 4)
        var written = 0
        var buffer = 0
        var bits = 0
        for (c in input) {
            val value = if (c.code < 128) DECODE[c.code] else -1
            if (value < 0) return null
            // Old bits overflow the Int harmlessly, since only the lowest bits are read.
            buffer = (buffer shl 6) or value
            bits += 6
            if (bits >= 8) {
                bits -= 8
                result[written++] = ((buffer shr bits) and 0xff).toByte()
            }
        }
        return if (written == result.size) result else result.copyOf(written)
    }
}
