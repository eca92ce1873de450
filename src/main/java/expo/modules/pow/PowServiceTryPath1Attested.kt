package expo.modules.pow

/**
 * Generates an attested mTLS key bound to the given challenge.
 */
internal suspend fun tryPath1Attested(challengeBytes: ByteArray): PowKeystore.AttestedKeyResult {
  // Passes the challenge bytes as given; nothing is checked or copied here.
  return PowKeystore.generateAttestedMtlsKey(challengeBytes)
}
