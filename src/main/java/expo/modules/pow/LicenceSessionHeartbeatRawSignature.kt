package expo.modules.pow

/** Sign the heartbeat checksum with the key under [PowService.activeHeartbeatKeyAlias]. */
internal suspend fun PowService.heartbeatRawSignature(checksum: ByteArray): ByteArray =
    PowKeystore.signChecksum(activeHeartbeatKeyAlias(), checksum)
