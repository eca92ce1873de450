package expo.modules.pow

/** Ensures the heartbeat key exists and returns its public key. */
internal suspend fun tryPath1HeartbeatPublicKey(): String {
  // Returns the public key string from ensureHeartbeatKey unchanged.
  return PowKeystore.ensureHeartbeatKey()
}
