package expo.modules.pow

import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the software and mTLS client key/certificate aliases and the
 * heartbeat signing key.
 */
internal class PowServiceOnStartCommandCleanup : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Removes client identities under both key/cert alias pairs plus the heartbeat key in one
        // call.
        PowKeystore.deleteAliases(
            "software_client_key",
            "software_client_cert",
            "mtls_client_key",
            "mtls_client_cert",
            "heartbeat_signing_key_v2"
        )
    }
}
