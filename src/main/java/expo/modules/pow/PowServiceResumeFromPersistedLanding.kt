/*
 * Removes only the heartbeat alias, leaving the client key and certificate aliases in place,
 * unlike the start-command cleanup.
 */
package expo.modules.pow

import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the heartbeat signing key.
 */
internal class PowServiceResumeFromPersistedLanding : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PowKeystore.deleteAliases("heartbeat_signing_key_v2")
    }
}
