package com.zalmeza.android.fpjs_pro_internal

import android.net.ConnectivityManager
import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.NetworkError

/**
 * Sends one identification request to the endpoints in their order (the primary URL first, then
 * the fallbacks), moving on to the next one only after a network error while the network is up.
 */
internal class FingerprintRequestClient(
    private val callbacks: FingerprintCallbacks,
    private val endpointUrls: List<String>,
    private val apiKey: String,
    private val tag: String,
    private val integrationInfo: List<Pair<String, String>>,
    private val connectivityManager: ConnectivityManager,
) {

    /**
     * onStart and onFinish get the index of the endpoint being tried. The three ids have no source
     * yet and are sent as absent.
     */
    fun request(
        signals: (CertificateChain) -> List<ApiResult<*>>,
        parameters: Map<String, Any>,
        label: String,
        timeout: Int?,
        onStart: (Int) -> Unit,
        onFinish: (Int) -> Unit,
    ): Outcome<FingerprintResponse, Error> {
        var outcome: Outcome<FingerprintResponse, Error> = Err(NetworkError())
        for ((index, url) in endpointUrls.withIndex()) {
            val request = ApiRequest(url, apiKey, null, null, null, signals, parameters, tag, integrationInfo, label)
            outcome = callbacks.requestFingerprint(request, timeout, { onStart(index) }, { onFinish(index) })
            if (outcome !is Err || outcome.value !is NetworkError || !isAvailable(connectivityManager)) break
        }
        return outcome
    }
}
