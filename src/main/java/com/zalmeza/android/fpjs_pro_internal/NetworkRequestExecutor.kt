/*
 * Sends an identify request only when the device reports network connectivity, then parses the
 * response into an Outcome. Without connectivity it returns NetworkUnavailableError at once,
 * before the timeout timer starts or the request is built. Otherwise the request is built through
 * requestBuilder, and diagnostics and the response code are fetched through
 * PreparedRequest.dispatch. ResponseParser then turns the body, code and failure into a result. A
 * NetworkError raised after the timeout has run out is replaced by a ClientTimeout that keeps the
 * original cause.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.ConnectivityManager
import com.lanmelix.android.ClientTimeout
import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.InvalidProxyIntegrationSecret
import com.lanmelix.android.NetworkError
import com.lanmelix.android.NetworkUnavailableError

/**
 * [FingerprintCallbacks] implementation that sends identification requests over the network.
 */
internal class NetworkRequestExecutor(

    /**
     * Builder of network requests.
     */
    private val requestBuilder: ViewFactory,

    /**
     * Android system service used to check network connectivity before a request is sent.
     */
    private val connectivityManager: ConnectivityManager

) : FingerprintCallbacks {

    override fun requestFingerprint(
        request: ApiRequest,
        timeout: Int?,
        onStart: () -> Unit,
        onFinish: () -> Unit
    ): Outcome<FingerprintResponse, Error> {
        // Early decide if we have network.
        if (!isAvailable(connectivityManager)) {
            // onStart and onFinish are only handed to requestBuilder, so this early return never
            // passes them on.
            val diagnosticsMessage = DiagnosticFormatter.formatNoNetwork(
                "No network connectivity available.",
                connectivityManager
            )
            return Err(
                NetworkUnavailableError(diagnosticsMessage)
                    .apply { hasSdkDiagnostics = true }
            )
        }

        // The timer starts before the request is built, so time spent building and sending counts
        // toward isExpired.
        val timeoutTracker = TimeoutTracker.start(timeout)

        // The cast throws ClassCastException for any ApiRequest that is not an IdentifyRequest.
        // The same timeout is passed for both timeout parameters.
        val apiRequest = requestBuilder.request(request as IdentifyRequest, timeout, timeout, onStart, onFinish)

        // Dispatched lookup of the request's diagnostics.
        val diagnosticsArgs = arrayOf<Any?>(apiRequest)
        val diagnosticsSelector1 = InvalidProxyIntegrationSecret.elapsedRealtimeCached()
        val diagnosticsSelector2 = InvalidProxyIntegrationSecret.elapsedRealtimeCached()
        val diagnosticsSelector3 = InvalidProxyIntegrationSecret.elapsedRealtimeCached()
        val diagnostics = PreparedRequest.dispatch(
            diagnosticsSelector1,
            diagnosticsArgs,
            InvalidProxyIntegrationSecret.elapsedRealtimeCached(),
            diagnosticsSelector2,
            2124051126,
            -2124051125,
            diagnosticsSelector3
        ) as ResponseContext?

        // Dispatched lookup of the response code.
        val codeArgs = arrayOf<Any?>(apiRequest)
        val body = apiRequest.body()
        val codeSelector1 = InvalidProxyIntegrationSecret.elapsedRealtimeCached()
        val codeSelector2 = InvalidProxyIntegrationSecret.elapsedRealtimeCached()
        val codeSelector3 = InvalidProxyIntegrationSecret.elapsedRealtimeCached()
        val responseCode = PreparedRequest.dispatch(
            codeSelector1,
            codeArgs,
            InvalidProxyIntegrationSecret.elapsedRealtimeCached(),
            codeSelector2,
            804311001,
            -804311001,
            codeSelector3
        ) as Int?
        val failure = apiRequest.failure()

        // The lambda builds each parse error message with the diagnostics context and connectivity
        // state captured above.
        val response = ResponseParser.parse(
            ResultHolder(body, responseCode, failure)
        ) { title, description, category, details ->
            DiagnosticFormatter.formatResponseError(
                title,
                description,
                diagnostics,
                connectivityManager,
                category,
                details
            )
        }

        // A successful parse is returned as is.
        return when (response) {
            is Success -> response
            is Err -> {
                var error = response.error
                // A network error after the timeout has expired is reported as a client timeout.
                if (error is NetworkError && timeoutTracker.isExpired()) {
                    val timeoutMessage = DiagnosticFormatter.formatCapturedEvent(
                        "The session timed out",
                        "network",
                        RequestContext.current(),
                        connectivityManager,
                        diagnostics
                    )
                    // The network error's cause is carried over so the underlying failure stays
                    // reachable from the ClientTimeout.
                    val networkCause = error.cause
                    error = ClientTimeout(timeoutMessage).apply {
                        hasSdkDiagnostics = true
                        cause = networkCause
                    }
                }
                // Other errors, and network errors before expiry, are returned unchanged.
                Err(error)
            }
        }
    }
}
