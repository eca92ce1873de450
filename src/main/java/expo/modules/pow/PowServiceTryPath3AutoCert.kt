package expo.modules.pow

import java.security.cert.X509Certificate

/** Stores the issued certificate under the software client key and cert aliases. */
internal suspend fun tryPath3AutoCert(result: PowApi.OnboardResult): X509Certificate {
  // Requires an Issued result; shares the software aliases with tryPath2Cert and tryPath3Cert.
  return PowKeystore.storeClientCertificate("software_client_key", "software_client_cert",
    (result as PowApi.OnboardResult.Issued).certificatePem)
}
