/*
 * Suspendable check that is true when the keystore has no heartbeat_signing_key_v2 alias, the key
 * that the landing step deletes.
 */
package expo.modules.pow

import kotlinx.coroutines.CoroutineScope

internal class PowServiceResumeFromPersistedLandingHeartbeatMissing : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = !PowKeystore.hasAlias("heartbeat_signing_key_v2")
}
