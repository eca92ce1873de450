package expo.modules.pow

/**
 * A parsed fault-finding frame (OPCODE 0x0007): the KIND byte from the 4-byte header and the
 * payload after it.
 */
class FaultFindingFrame(val kind: Byte, val payload: ByteArray)
