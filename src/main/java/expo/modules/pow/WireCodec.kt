package expo.modules.pow

import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest

// Byte-level framings for the realtime channel. Each is only a few opcodes, so they are
// hand-built here. The byte-level work is isolated in this pure, Android-free object so a
// test can cover it without a device.
object WireCodec {
    // Opcodes (network byte order, big-endian).
    const val OPCODE_HEARTBEAT: Short = 0x0001
    const val OPCODE_REFRESH: Short = 0x0002
    const val OPCODE_RESEAL: Short = 0x0003
    const val OPCODE_ENTROPY: Short = 0x0004
    const val OPCODE_HEARTBEAT_LOC: Short = 0x0005
    const val OPCODE_APP_EVENT: Short = 0x0006

    // AppEvent framing. The wire framing itself is pure byte work, so it lives here.
    const val APP_EVENT_VERSION: Byte = 0x01
    const val APP_EVENT_HEADER_SIZE = 4; // opcode(2) + version(1) + reserved(1)
    const val APP_EVENT_MAX_BODY_BYTES = 16 * 1024

    // Entropy-beacon framings.
    const val ENTROPY_VERSION: Byte = 0x01
    const val ENTROPY_CHUNK_SIZE = 32; // bytes per contribution chunk

    const val ENTROPY_KIND_CONTRIBUTION: Byte = 0x01
    const val ENTROPY_KIND_STOP: Byte = 0x02
    const val ENTROPY_KIND_CONTROL: Byte = 0x10

    const val ENTROPY_FLAG_CONTRIBUTE_NOW = 1 shl 0

    private const val ENTROPY_CONTROL_HEADER = 11; // op(2)+ver(1)+type(1)+window(4)+flags(1)+tokenLen(2)

    const val VALIDATION_BODY_SIZE = 96; // checksum(32) + raw sig(64)
    const val PING_FRAME_SIZE = 10; // opcode(2) + client_timestamp_ms(8)
    const val PONG_FRAME_SIZE = 42; // opcode(2) + client_timestamp_ms(8) + hmac(32)

    const val LICENCE_ID_BYTES = 32 // licenceId as a big-endian uint256

    data class HeartbeatPong(
        val timestampMs: Long,
        val hmac: ByteArray,
        // Non-null only on the OPCODE_HEARTBEAT_LOC pong.
        val tierCode: Int? = null,
        val floorReason: Int? = null,
    ) {
        // Content equality over the hmac bytes; a missing tier/reason hashes as -1.
        override fun equals(other: Any?): Boolean =
            other is HeartbeatPong && other.timestampMs == timestampMs && other.hmac.contentEquals(hmac) &&
                other.tierCode == tierCode && other.floorReason == floorReason

        override fun hashCode(): Int =
            ((timestampMs.hashCode() * 31 + hmac.contentHashCode()) * 31 + (tierCode ?: -1)) * 31 + (floorReason ?: -1)
    }

    // Build an AppEvent frame. Returns null when the envelope is empty or over the 16 KiB body cap.
    fun encodeAppEvent(envelopeUtf8: ByteArray): ByteArray? {
        // The cap is inclusive, so the largest frame is 16384 + 4 = 16388 bytes.
        if (envelopeUtf8.isEmpty() || envelopeUtf8.size > APP_EVENT_MAX_BODY_BYTES) return null
        val frame = ByteBuffer.allocate(APP_EVENT_HEADER_SIZE + envelopeUtf8.size)
            .order(ByteOrder.BIG_ENDIAN)
        frame.putShort(OPCODE_APP_EVENT)
        frame.put(APP_EVENT_VERSION)
        frame.put(0x00) // reserved
        frame.put(envelopeUtf8)
        return frame.array()
    }

    // opcode(2) + client_timestamp_ms(8)
    fun encodeHeartbeatPing(timestampMs: Long): ByteArray {
        val frame = ByteBuffer.allocate(PING_FRAME_SIZE).order(ByteOrder.BIG_ENDIAN)
        frame.putShort(OPCODE_HEARTBEAT)
        frame.putLong(timestampMs)
        return frame.array()
    }

    // Build an OPCODE_HEARTBEAT_LOC ping: opcode(2) + client_timestamp_ms(8) + lat_q(2) + lon_q(2),
    // network byte order. `latQ`/`lonQ` default to LOC_NONE when there is no fix.
    const val LOC_PING_FRAME_SIZE = 14 // opcode(2) + client_timestamp_ms(8) + lat_q(2) + lon_q(2)
    const val LOC_PONG_FRAME_SIZE = 44 // opcode(2) + client_timestamp_ms(8) + hmac(32) + tier(1) + reason(1)
    const val LOC_NONE: Short = Short.MIN_VALUE // 0x8000 - no-fix sentinel

    fun encodeHeartbeatLocPing(timestampMs: Long, latQ: Short = LOC_NONE, lonQ: Short = LOC_NONE): ByteArray {
        val frame = ByteBuffer.allocate(LOC_PING_FRAME_SIZE).order(ByteOrder.BIG_ENDIAN)
        frame.putShort(OPCODE_HEARTBEAT_LOC)
        frame.putLong(timestampMs)
        frame.putShort(latQ)
        frame.putShort(lonQ)
        return frame.array()
    }

    // First two bytes of a binary frame, or null when the frame is too short to carry an opcode.
    fun frameOpcode(frame: ByteArray): Short? {
        if (frame.size < 2) return null
        // Reads the first two bytes big-endian, e.g. [0x00, 0x06] gives 6 (OPCODE_APP_EVENT).
        return ByteBuffer.wrap(frame, 0, 2).order(ByteOrder.BIG_ENDIAN).short
    }

    // Parse either pong shape, switching on frame length:
    //   • 42 bytes → legacy pong; result carries no tier/reason.
    //   • 44 bytes → HEARTBEAT_LOC pong; tier + floor_reason bytes follow the hmac.
    // null on any other length or a mismatched opcode.
    fun parseHeartbeatPong(frame: ByteArray): HeartbeatPong? {
        val isLocPong = when (frame.size) {
            LOC_PONG_FRAME_SIZE -> true
            PONG_FRAME_SIZE -> false
            else -> return null
        }
        val buf = ByteBuffer.wrap(frame).order(ByteOrder.BIG_ENDIAN)
        // The opcode has to match the shape chosen by length, so a 44-byte frame carrying
        // OPCODE_HEARTBEAT is rejected.
        if (buf.short != if (isLocPong) OPCODE_HEARTBEAT_LOC else OPCODE_HEARTBEAT) return null
        val timestamp = buf.long
        val hmac = ByteArray(32).also { buf.get(it) }
        return if (isLocPong) {
            // Arguments are read left to right, so tier comes before floor_reason. Masking keeps
            // each value in 0..255, so a parsed value never equals the -1 that hashCode uses for
            // null.
            HeartbeatPong(timestamp, hmac, buf.get().toInt() and 0xFF, buf.get().toInt() and 0xFF)
        } else {
            HeartbeatPong(timestamp, hmac)
        }
    }

    // ── Server-initiated exchanges ───────────────────────────────────────────────────────────────
    // opcode(2) + token_len(2) + token.
    fun encodeRefreshResponse(token: String): ByteArray {
        val utf8 = token.toByteArray(Charsets.UTF_8)
        // The limit applies to UTF-8 bytes, not characters, so multi-byte text reaches it sooner.
        require(utf8.size <= 0xFFFF) { "AppCheck token exceeds uint16 length" }
        val frame = ByteBuffer.allocate(4 + utf8.size).order(ByteOrder.BIG_ENDIAN)
        frame.putShort(OPCODE_REFRESH)
        // A length of 65535 becomes the Short -1, but the bits written are still 0xFFFF, which an
        // unsigned reader decodes correctly.
        frame.putShort(utf8.size.toShort())
        frame.put(utf8)
        return frame.array()
    }

    // opcode(2) + len(2) + sealed - the opaque seal, byte-for-byte.
    fun encodeResealResponse(sealed: String): ByteArray {
        val utf8 = sealed.toByteArray(Charsets.UTF_8) // opaque - never inspected
        require(utf8.size <= 0xFFFF) { "sealed result exceeds uint16 length" }
        val frame = ByteBuffer.allocate(4 + utf8.size).order(ByteOrder.BIG_ENDIAN)
        frame.putShort(OPCODE_RESEAL)
        frame.putShort(utf8.size.toShort())
        frame.put(utf8)
        return frame.array()
    }

    // ── Entropy beacon ───────────────────────────────────────────────────────────────────────────
    // op(2) + ver(1) + type(1) + window(4) + flags(1) + token_len(2) + token (network order,
    // byte-packed). The window is a UInt32 - read unsigned so 0xFFFFFFFF decodes as
    // 4294967295 rather than -1.
    data class EntropyControl(val windowSec: Long, val contributeNow: Boolean, val token: ByteArray) {
        // Content equality over the token bytes.
        override fun equals(other: Any?): Boolean =
            other is EntropyControl && other.windowSec == windowSec && other.contributeNow == contributeNow &&
                other.token.contentEquals(token)

        override fun hashCode(): Int =
            (windowSec.hashCode() * 31 + contributeNow.hashCode()) * 31 + token.contentHashCode()
    }

    fun parseEntropyControl(frame: ByteArray): EntropyControl? {
        // Checking the 11-byte header length first means the fixed-field reads below cannot
        // underflow.
        if (frame.size < ENTROPY_CONTROL_HEADER) return null
        val buf = ByteBuffer.wrap(frame).order(ByteOrder.BIG_ENDIAN)
        if (buf.short != OPCODE_ENTROPY) return null
        if (buf.get() != ENTROPY_VERSION) return null
        if (buf.get() != ENTROPY_KIND_CONTROL) return null
        val window = buf.int.toLong() and 0xFFFFFFFFL // UInt32, deliberately unsigned
        val flags = buf.get().toInt() and 0xFF
        val tokenLen = buf.short.toInt() and 0xFFFF
        // The length must be exact. Trailing bytes, or a token shorter than declared, return null
        // instead of being partly read.
        if (frame.size != ENTROPY_CONTROL_HEADER + tokenLen) return null
        val token = ByteArray(tokenLen)
        if (tokenLen > 0) buf.get(token)
        // Only bit 0 is examined. Any other flag bits are ignored.
        return EntropyControl(window, (flags and ENTROPY_FLAG_CONTRIBUTE_NOW) != 0, token)
    }

    // op(2) + ver(1) + type(1) + token_len(2) + token + chunk(32). `chunk` must be exactly
    // 32 bytes; the frame is token + 32 bytes and never padded.
    fun encodeEntropyContribution(token: ByteArray, chunk: ByteArray): ByteArray {
        require(chunk.size == ENTROPY_CHUNK_SIZE) { "entropy chunk must be $ENTROPY_CHUNK_SIZE bytes" }
        require(token.size <= 0xFFFF) { "entropy token exceeds uint16 length" }
        // The 6 bytes are op(2), ver(1), type(1) and len(2). A 10-byte token gives a 48-byte
        // frame.
        val frame = ByteBuffer.allocate(6 + token.size + chunk.size).order(ByteOrder.BIG_ENDIAN)
        frame.putShort(OPCODE_ENTROPY)
        frame.put(ENTROPY_VERSION)
        frame.put(ENTROPY_KIND_CONTRIBUTION)
        frame.putShort(token.size.toShort())
        frame.put(token)
        frame.put(chunk)
        return frame.array()
    }

    // op(2) + ver(1) + type(1) - no token.
    fun encodeEntropyStop(): ByteArray {
        val frame = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN)
        frame.putShort(OPCODE_ENTROPY)
        frame.put(ENTROPY_VERSION)
        frame.put(ENTROPY_KIND_STOP)
        return frame.array()
    }

    // Hyphenated UUID → 16 bytes.
    private val UUID_RE = Regex(
        "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$"
    )

    fun uuidToBytes(uuid: String): ByteArray {
        if (!UUID_RE.matches(uuid)) {
            // Only the first 16 characters of the input are echoed in the message.
            throw IllegalArgumentException("not a hyphenated UUID: ${uuid.take(16)}…")
        }
        val hex = uuid.replace("-", "")
        val out = ByteArray(16)
        for (i in 0 until 16) {
            // The regex guarantees 32 hex digits once hyphens are removed, so Character.digit
            // never returns -1 here.
            val hi = Character.digit(hex[i * 2], 16)
            val lo = Character.digit(hex[i * 2 + 1], 16)
            out[i] = ((hi shl 4) + lo).toByte()
        }
        return out
    }

    // Parse a hex string to bytes. Requires an even-length hex string (no 0x prefix - the
    // caller strips it).
    fun hexToBytes(hex: String): ByteArray {
        if (hex.length % 2 != 0) throw IllegalArgumentException("hex string must have even length")
        for (c in hex) {
            // All characters are validated before decoding. An empty string yields an empty array.
            if (Character.digit(c, 16) < 0) throw IllegalArgumentException("not a hex string")
        }
        val out = ByteArray(hex.length / 2)
        for (i in out.indices) {
            val hi = Character.digit(hex[i * 2], 16)
            val lo = Character.digit(hex[i * 2 + 1], 16)
            out[i] = ((hi shl 4) + lo).toByte()
        }
        return out
    }

    // licenceId (hex, optional 0x/0X prefix) → left-zero-padded 32 bytes, bounded to uint256.
    // java.math.BigInteger is arbitrary precision with unsigned hex parse built in, so one call
    // does the parse and the bound check.
    fun licenceIdToUint256Bytes(licenceId: String): ByteArray {
        var hex = licenceId.trim()
        if (hex.startsWith("0x") || hex.startsWith("0X")) hex = hex.substring(2)
        // Emptiness is tested after trimming and prefix removal, so a bare "0x" is rejected.
        if (hex.isEmpty()) throw IllegalArgumentException("licenceId is empty")
        // This per-character check also rejects a leading '+' or '-', which BigInteger would
        // otherwise accept as a sign.
        for (c in hex) {
            if (Character.digit(c, 16) < 0) throw IllegalArgumentException("licenceId is not a hex string")
        }
        val v = BigInteger(hex, 16)
        // Leading zeros do not count toward bitLength, so a 70-digit string of zeros ending in 1
        // is accepted, while 65 significant hex digits are rejected.
        if (v.bitLength() > 256) throw IllegalArgumentException("licenceId exceeds uint256")
        val out = ByteArray(32)
        val raw = v.toByteArray() // big-endian magnitude, may carry one leading 0x00 sign byte
        // For a value of exactly 256 bits, toByteArray returns 33 bytes whose first byte is the
        // 0x00 sign byte. The bitLength check above guarantees that byte is the only thing
        // dropped.
        val mag = if (raw.size > 32) raw.copyOfRange(raw.size - 32, raw.size) else raw // v < 2^256 ⇒ drops only that zero
        // Shorter magnitudes are right-aligned, so "0x1" lands as 31 zero bytes followed by 0x01.
        System.arraycopy(mag, 0, out, 32 - mag.size, mag.size)
        return out
    }

    // Checksum input: deviceId(16) || userId(16) || licenceId(32) || ts(8, big-endian u64)
    // || hmac(32) (104 bytes).
    fun checksumInput(
        deviceId: ByteArray, userId: ByteArray, licenceId: String,
        timestampMs: Long, hmac: ByteArray,
    ): ByteArray {
        require(deviceId.size == 16) { "deviceId must be 16 bytes" }
        require(userId.size == 16) { "userId must be 16 bytes" }
        require(hmac.size == 32) { "hmac must be 32 bytes" }
        val pid = licenceIdToUint256Bytes(licenceId)
        val input = ByteBuffer.allocate(16 + 16 + 32 + 8 + 32).order(ByteOrder.BIG_ENDIAN)
        input.put(deviceId)
        input.put(userId)
        input.put(pid)
        // A signed putLong writes the same 8 bytes as a big-endian u64.
        input.putLong(timestampMs)
        input.put(hmac)
        return input.array()
    }

    /**
     * A fresh instance on every call avoids sharing a MessageDigest, which is not thread-safe.
     */
    fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)

    // Assembles the 96 raw payload bytes (checksum(32) || raw sig(64)).
    fun validationBody(checksum: ByteArray, rawSignature: ByteArray): ByteArray {
        require(checksum.size == 32) { "checksum must be 32 bytes" }
        require(rawSignature.size == VALIDATION_BODY_SIZE - 32) { "raw signature must be 64 bytes" }
        return checksum + rawSignature
    }

    // Converts an X9.62 DER ECDSA signature to raw r||s (64 bytes). DER INTEGERs are sign-padded
    // and variable-length, so each is trimmed and left-padded to 32 bytes; malformed input throws.
    fun derToRawSignature(der: ByteArray): ByteArray {
        var pos = 0
        if (der.size <= 2 || der[pos++] != 0x30.toByte()) throw IllegalArgumentException("not a DER sequence")
        var seqLen = der[pos++].toInt() and 0xff
        // The 0x81 long form covers sequence lengths from 128 to 255. Any other long form is
        // refused.
        if (seqLen == 0x81) {
            seqLen = der[pos++].toInt() and 0xff
        } else if (seqLen >= 0x80) {
            throw IllegalArgumentException("unsupported DER length form")
        }
        // The declared sequence length must reach exactly to the end, so trailing bytes are
        // rejected.
        if (pos + seqLen != der.size) throw IllegalArgumentException("DER length mismatch")

        fun readInteger(): ByteArray {
            if (der[pos++] != 0x02.toByte()) throw IllegalArgumentException("expected DER integer")
            val len = der[pos++].toInt() and 0xff
            if (len >= 0x80) throw IllegalArgumentException("unsupported integer length form")
            if (pos + len > der.size) throw IllegalArgumentException("integer overruns buffer")
            val raw = der.copyOfRange(pos, pos + len)
            pos += len
            var start = 0
            // Strips the DER sign padding but always keeps at least one byte, so an all-zero
            // component stays one byte long. A 33-byte r with a leading 0x00 trims to 32 bytes.
            while (start < raw.size - 1 && raw[start] == 0x00.toByte()) start++
            val trimmed = raw.copyOfRange(start, raw.size)
            if (trimmed.size > 32) throw IllegalArgumentException("integer wider than 32 bytes - not a P-256 component")
            // Components shorter than 32 bytes get zeros on the left, so 31 bytes of r become 0x00
            // followed by those 31 bytes.
            return ByteArray(32 - trimmed.size) + trimmed
        }
        // Kotlin evaluates the left operand first, so r is read before s and the output is r||s.
        return readInteger() + readInteger()
    }
}
