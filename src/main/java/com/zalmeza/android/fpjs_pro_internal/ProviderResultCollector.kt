/*
 * Walks every provider the location helper lists and reads that provider's last known location,
 * then cleans it. It turns the result into a signal tagged with the provider name and this
 * collector's index. Non-null signals are appended to the results list, which is shared with the
 * caller and changed in place.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class ProviderResultCollector(
    private val providerQueryRunner: ProviderQueryRunner,
    private val providerIndex: Int,
    private val results: MutableList<FingerprintSignals>,
) : (SafeWithTimeoutProContext) -> Unit {
    override fun invoke(scope: SafeWithTimeoutProContext) {
        return collect(scope)
    }

    fun collect(scope: SafeWithTimeoutProContext) {
        for (name in providerQueryRunner.getLocationHelper().listAllProviders()) {
            scope.checkInterruption()
            // runCatching captures any exception from the read itself, so it does not escape here;
            // a failed or empty value becomes null through getValueOrDefault.
            val rawResult = runCatching {
                providerQueryRunner.getLocationHelper().getLastKnownLocation(name)
            }.wrapResult()

            val cleanedResult = cleanLocationResult(rawResult)

            val signal = providerQueryRunner.buildSignal(
                cleanedResult = cleanedResult.getValueOrDefault(null),
                providerName = name,
                index = providerIndex
            )

            scope.checkInterruption()
            signal?.let { results.add(it) }
        }
    }
}
