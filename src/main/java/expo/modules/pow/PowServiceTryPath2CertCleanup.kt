package expo.modules.pow

/** Deletes the software client key and cert. */
internal suspend fun tryPath2CertCleanup() {
  // Deletes exactly the two aliases tryPath2Cert stores under; mTLS aliases stay.
  PowKeystore.deleteAliases("software_client_key", "software_client_cert")
}
