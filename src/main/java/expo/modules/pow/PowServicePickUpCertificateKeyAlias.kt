/*
 * Suspendable step that asks PowKeystore which key alias matches the given certificate and passes
 * back its nullable answer.
 */
package expo.modules.pow

import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineScope

internal class PowServicePickUpCertificateKeyAlias(
    private val cert: X509Certificate,
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = PowKeystore.matchingKeyAlias(cert)
}
