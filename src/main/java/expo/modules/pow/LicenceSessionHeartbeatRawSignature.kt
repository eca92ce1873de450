package expo.modules.pow

/** Sign the heartbeat checksum with the key under [PowService.activeHeartbeatKeyAlias]; raw r||s. */
internal suspend fun PowService.heartbeatRawSignature(checksum: ByteArray): ByteArray =
    WireCodec.derToRawSignature(PowKeystore.signChecksum(activeHeartbeatKeyAlias(), checksum))
