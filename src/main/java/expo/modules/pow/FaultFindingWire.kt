package expo.modules.pow

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONObject

object FaultFindingWire {
    const val OPCODE: Short = 0x0007
    const val VERSION: Byte = 1
    const val HEADER_SIZE = 4

    const val HEADER_SUPPORTED = "X-FF-Supported"
    const val HEADER_VERSION = "X-FF-Version"
    const val CAPABILITY = "1"

    const val KIND_HELLO: Byte = 0x01
    const val KIND_TASKS: Byte = 0x02
    const val KIND_RESULTS: Byte = 0x03
    const val KIND_FAULT_LOG: Byte = 0x04
    const val KIND_NET_STATE: Byte = 0x05
    const val KIND_ACK: Byte = 0x06

    /** Hard client-side payload caps. */
    const val MAX_PAYLOAD_BYTES = 16 * 1024
    const val MAX_FAULT_LOG_BYTES = 64 * 1024

    /**
     * Encodes a fault-finding frame. Returns null when the payload is empty or exceeds the
     * per-kind cap.
     */
    fun encode(kind: Byte, payloadUtf8: ByteArray): ByteArray? {
        // FAULT_LOG payloads may be up to 64 KiB; every other kind is capped at 16 KiB.
        val cap = if (kind == KIND_FAULT_LOG) MAX_FAULT_LOG_BYTES else MAX_PAYLOAD_BYTES
        if (payloadUtf8.isEmpty() || payloadUtf8.size > cap) return null
        // Layout is a 2-byte big-endian opcode, then version, then kind. An ACK with a 10-byte
        // payload is 14 bytes and starts 00 07 01 06.
        val buf = ByteBuffer.allocate(HEADER_SIZE + payloadUtf8.size).order(ByteOrder.BIG_ENDIAN)
        buf.putShort(OPCODE)
        buf.put(VERSION)
        buf.put(kind)
        buf.put(payloadUtf8)
        return buf.array()
    }

    /**
     * Parses a fault-finding frame. Returns null for short frames, other opcodes and other
     * versions.
     */
    fun parse(frame: ByteArray): FaultFindingFrame? {
        // Checked first so the reads of bytes 2 and 3 below stay in range.
        if (frame.size < HEADER_SIZE) return null
        if (WireCodec.frameOpcode(frame) != OPCODE) return null
        if (frame[2] != VERSION) return null
        // Kind is not checked, so unknown kinds still parse. The payload may be empty here even
        // though encode refuses empty payloads.
        return FaultFindingFrame(kind = frame[3], payload = frame.copyOfRange(HEADER_SIZE, frame.size))
    }

    /**
     * Encodes a NET_STATE frame carrying the network report and the time it changed.
     */
    fun netState(report: NetReport, changedAtMs: Long): ByteArray? {
        val json = JSONObject()
        json.put("v", 1)
        json.put("net", report.toJson())
        json.put("changed_at_ms", changedAtMs)
        // Returns null when the JSON text is over the 16 KiB cap.
        return encode(KIND_NET_STATE, json.toString().toByteArray(Charsets.UTF_8))
    }

    fun kindName(kind: Byte): String = when (kind) {
        KIND_HELLO -> "HELLO"
        KIND_TASKS -> "TASKS"
        KIND_RESULTS -> "RESULTS"
        KIND_FAULT_LOG -> "FAULT_LOG"
        KIND_NET_STATE -> "NET_STATE"
        KIND_ACK -> "ACK"
        else -> "kind ${kind.toInt() and 0xff}"
    }
}
