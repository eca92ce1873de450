package expo.modules.pow

/** Ensures the software key exists and returns its public key. */
internal suspend fun tryPath3PublicKey(): String {
  // Identical to tryPath2PublicKey; both return the result of ensureSoftwareKey.
  return PowKeystore.ensureSoftwareKey()
}
