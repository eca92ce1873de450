package expo.modules.pow

import java.security.cert.X509Certificate

/** Stores the issued certificate under the mTLS client key and cert aliases. */
internal suspend fun tryPath1Cert(result: PowApi.OnboardResult): X509Certificate {
  // Requires an Issued result; other variants throw ClassCastException before anything is stored.
  return PowKeystore.storeClientCertificate("mtls_client_key", "mtls_client_cert",
    (result as PowApi.OnboardResult.Issued).certificatePem)
}
