package expo.modules.pow

import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * Asks the server to unbind the previous licence from the current device.
 */
internal class PowServiceReconcileSessionResult(
    private val service: PowService,
    private val client: OkHttpClient,
    private val current: PowConfig,
    private val previous: PowLicense,
) : suspend (CoroutineScope) -> PowApi.HttpResult {
    /**
     * The host and device ID come from the current config. Only the licence ID comes from the
     * previous licence.
     */
    override suspend fun invoke(scope: CoroutineScope): PowApi.HttpResult = service.api.unbindLicence(
        client,
        service.switchHostOf(current),
        current.deviceId,
        previous.licenseId
    )
}
