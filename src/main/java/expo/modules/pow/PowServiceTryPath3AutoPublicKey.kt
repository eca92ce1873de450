package expo.modules.pow

/** Ensures the software key exists and returns its public key. */
internal suspend fun tryPath3AutoPublicKey(): String {
  // Same ensureSoftwareKey call as tryPath3PublicKey; nothing here is specific to auto.
  return PowKeystore.ensureSoftwareKey()
}
