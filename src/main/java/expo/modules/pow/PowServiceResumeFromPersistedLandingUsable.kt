package expo.modules.pow

/**
 * Returns true when the key alias is present in the keystore and the
 * certificate stored under the cert alias is currently valid.
 */
internal suspend fun resumeFromPersistedLandingUsable(
  keyAlias: String,
  certAlias: String
): Boolean {
  // Short-circuits, so the certificate is checked only when the key alias exists.
  return PowKeystore.hasAlias(keyAlias) && PowKeystore.certificateIsValid(certAlias)
}
