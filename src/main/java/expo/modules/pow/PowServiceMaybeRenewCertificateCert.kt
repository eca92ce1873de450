/*
 * Suspendable step that reads the certificate currently stored under certAlias from PowKeystore;
 * its result may be null.
 */
package expo.modules.pow

import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineScope

internal class PowServiceMaybeRenewCertificateCert(
    private val certAlias: String,
) : suspend (CoroutineScope) -> X509Certificate? {
    override suspend fun invoke(scope: CoroutineScope): X509Certificate? = PowKeystore.loadCertificate(certAlias)
}
