package expo.modules.pow

import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineScope

/**
 * Stores a picked-up certificate under the given key and certificate aliases.
 */
internal class PowServicePickUpCertificate(
    private val keyAlias: String,
    private val certAlias: String,
    private val p: PowApi.PickupResult,
) : suspend (CoroutineScope) -> X509Certificate? {
    /**
     * The cast throws ClassCastException unless p is PickupResult.Ok. Callers must pass only Ok
     * results.
     */
    override suspend fun invoke(scope: CoroutineScope): X509Certificate? =
        PowKeystore.storeClientCertificate(keyAlias, certAlias, (p as PowApi.PickupResult.Ok).certificatePem)
}
