/*
 * Suspendable step returning PowKeystore's verdict on whether the key under keyAlias and the
 * certificate under certAlias are consistent.
 */
package expo.modules.pow

import kotlinx.coroutines.CoroutineScope

internal class PowServiceResumeFromPersistedLandingConsistent(
    private val keyAlias: String,
    private val certAlias: String,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean =
        PowKeystore.identityConsistent(keyAlias, certAlias)
}
