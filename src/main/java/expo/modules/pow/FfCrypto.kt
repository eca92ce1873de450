package expo.modules.pow

import java.math.BigInteger
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Verifies ECDSA SHA-256 signatures over body bytes, with an EC public key given as SPKI
 * base64. JCA needs DER signatures — the raw 64-byte r||s is converted first.
 */
object FfCrypto {
    private const val RAW_SIGNATURE_BYTES = 64

    fun publicKey(spkiBase64: String): PublicKey? = try {
        FfBase64.decode(spkiBase64)
            ?.let { KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(it)) }
    } catch (_: Exception) {
        null
    }

    /** Convert raw r||s (64 bytes) to a DER-encoded ECDSA signature. */
    fun rawToDerSignature(raw: ByteArray): ByteArray? {
        if (raw.size != RAW_SIGNATURE_BYTES) return null
        fun derInt(bytes: ByteArray): ByteArray {
            // Bytes are read as unsigned. toByteArray drops leading zeros and prepends 0x00 when
            // the high bit is set, so a 32-byte value starting 0x80 becomes 33 bytes.
            val v = BigInteger(1, bytes).toByteArray()
            return byteArrayOf(0x02, v.size.toByte()) + v
        }
        val r = derInt(raw.copyOfRange(0, 32))
        val s = derInt(raw.copyOfRange(32, 64))
        // Each INTEGER is at most 35 bytes, so the total is at most 70. That stays under 128, so
        // single-byte DER lengths suffice.
        return byteArrayOf(0x30, (r.size + s.size).toByte()) + r + s
    }

    fun verify(key: PublicKey, body: ByteArray, signatureRaw: ByteArray): Boolean = try {
        // A signature that is not 64 bytes returns false instead of throwing.
        val der = rawToDerSignature(signatureRaw) ?: return false
        Signature.getInstance("SHA256withECDSA").run {
            initVerify(key)
            update(body)
            verify(der)
        }
    } catch (_: Exception) {
        false
    }
}
