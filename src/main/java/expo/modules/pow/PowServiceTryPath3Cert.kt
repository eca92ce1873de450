package expo.modules.pow

import java.security.cert.X509Certificate

/** Stores the issued certificate under the software client key and cert aliases. */
internal suspend fun tryPath3Cert(result: PowApi.OnboardResult): X509Certificate {
  // Requires an Issued result; uses the same software aliases as tryPath2Cert.
  return PowKeystore.storeClientCertificate("software_client_key", "software_client_cert",
    (result as PowApi.OnboardResult.Issued).certificatePem)
}
