package expo.modules.pow

import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineScope

internal class PowServiceMaybeRenewCertificateRenewed(
    private val keyAlias: String,
    private val certAlias: String,
    private val result: PowApi.RenewResult,
) : suspend (CoroutineScope) -> X509Certificate? {
    /**
     * Stores the renewed PEM under certAlias, paired with keyAlias. It returns the store's result,
     * or null when the answer carried no certificate.
     */
    override suspend fun invoke(scope: CoroutineScope): X509Certificate? =
        result.certificatePem?.let { PowKeystore.storeClientCertificate(keyAlias, certAlias, it) }
}
