package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.ClientTimeout
import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.UnknownError
import java.util.concurrent.TimeoutException

/**
 * Runs one identification: the options (config stage), then, within the time limit, the signals
 * and the request through the endpoints; each request's record goes to the item store.
 */
internal class FingerprintRequesterImpl(
    private val fingerprintRequestClient: FingerprintRequestClient,
    private val fpDeviceProfiler: FpDeviceProfiler.Dependencies,
    private val reportUseCase: ReportUseCase,
    private val responseListener: ResponseListener,
    private val errorReporter: ResponseListener,
) : FingerprintRequester {

    /** limit bounds the whole run (none when null); each endpoint's network timeout is count, else limit. */
    override fun request(limit: Long?, count: Int?, params: Map<String, Any>, label: String): Outcome<FingerprintResponse, Error> {
        val stateHolder = RequestContext(ArgumentHelper.currentTimeMillis(), count ?: limit?.toInt())
        val deviceInfo = DeviceInfo()
        stateHolder.stage = Stage.CONFIG
        val outcome = safeWithTimeout(limit ?: Long.MAX_VALUE) { context ->
            val options = reportUseCase.options()
            context.checkInterruption()
            RequestRunnerLambda3(stateHolder, this, deviceInfo, options, params, label)(context)
        }
        val result: Outcome<FingerprintResponse, Error> = when (outcome) {
            is Success -> outcome.value
            is Err -> {
                errorReporter.onError(stateHolder.assignmentId, describeChain(outcome.value, 1000))
                Err(failureOf(outcome.value, stateHolder))
            }
        }
        if (result is Err) responseListener.onError(stateHolder.assignmentId, result.value.description)
        // The record is a side job: if keeping it fails, the caller still gets the result.
        runCatching { RequestRunnerLambda5(result, deviceInfo, this)() }
        return result
    }

    fun request(
        stateHolder: RequestContext,
        deviceInfo: DeviceInfo,
        options: CaptureOptions,
        parameters: Map<String, Any>,
        label: String,
    ): Outcome<FingerprintResponse, Error> = fingerprintRequestClient.request(
        { chain ->
            RequestRunnerLambda2(deviceInfo, stateHolder)()
            val signals = fpDeviceProfiler.signals(chain, options) + reportUseCase.report()
            RequestRunnerLambda4(deviceInfo, stateHolder)()
            signals
        },
        parameters,
        label,
        stateHolder.timeoutMs,
        RequestRunnerLambda1(deviceInfo, stateHolder),
        RequestRunnerLambda10(deviceInfo),
    )

    fun itemStore(): ItemStore = reportUseCase.itemStore()

    /** A run past the limit is a client timeout; anything it threw, an internal error. */
    private fun failureOf(throwable: Throwable, stateHolder: RequestContext): Error =
        if (throwable is TimeoutException) {
            ClientTimeout(DiagnosticFormatter.formatCapturedEvent("The session timed out", "sdk", stateHolder, null))
        } else {
            UnknownError(errorDescription = DiagnosticFormatter.formatInternalError(throwable.message ?: "Unknown", throwable, stateHolder))
                .apply { cause = throwable }
        }.apply { hasSdkDiagnostics = true }
}
