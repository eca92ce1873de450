package expo.modules.pow

/** Deletes the software client key and cert, and the mTLS client cert. */
internal suspend fun tryPath3CertCleanup() {
  // Unlike tryPath2CertCleanup, also removes mtls_client_cert; mtls_client_key is kept.
  PowKeystore.deleteAliases("software_client_key", "software_client_cert", "mtls_client_cert")
}
