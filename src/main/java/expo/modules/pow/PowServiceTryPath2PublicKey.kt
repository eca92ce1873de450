package expo.modules.pow

/** Ensures the software key exists and returns its public key. */
internal suspend fun tryPath2PublicKey(): String {
  // Same call as tryPath3PublicKey and tryPath3AutoPublicKey.
  return PowKeystore.ensureSoftwareKey()
}
