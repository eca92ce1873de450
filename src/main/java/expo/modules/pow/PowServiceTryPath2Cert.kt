package expo.modules.pow

import java.security.cert.X509Certificate

/** Stores the issued certificate under the software client key and cert aliases. */
internal suspend fun tryPath2Cert(result: PowApi.OnboardResult): X509Certificate {
  // Requires an Issued result; these are the aliases tryPath2CertCleanup deletes.
  return PowKeystore.storeClientCertificate("software_client_key", "software_client_cert",
    (result as PowApi.OnboardResult.Issued).certificatePem)
}
