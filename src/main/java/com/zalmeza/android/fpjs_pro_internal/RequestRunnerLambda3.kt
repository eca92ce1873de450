/*
 * Runs the fingerprint request with its RequestContext installed as current, so code reached from
 * request can find it, and clears it afterwards. The companion keeps an invocation counter and a
 * random integer that is reused between redraws.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.util.Random

internal class RequestRunnerLambda3(
    private val stateHolder: RequestContext,
    private val requestRunner: FingerprintRequesterImpl,
    private val deviceInfo: DeviceInfo,
    private val options: CaptureOptions,
    private val parameters: Map<String, Any>,
    private val label: String,
) : Function1<SafeWithTimeoutProContext, Result<FingerprintResponse, Error>> {

    override fun invoke(safeWithTimeoutProContext: SafeWithTimeoutProContext): Result<FingerprintResponse, Error> {
        val networkStateHolder = this.stateHolder
        // runCatching swallows any failure from setCurrent, so the request still runs even if the
        // context cannot be installed.
        runCatching { RequestContext.setCurrent(networkStateHolder) }
        try {
            return requestRunner.request(networkStateHolder, deviceInfo, options, parameters, label)
        } finally {
            // The finally block clears the context whether request returns or throws, and the
            // value from the try block is handed back only after this reset.
            runCatching { RequestContext.setCurrent(null) }
        }
    }

    companion object {
        var invokeInvocationCount = 0
        var AccessToken = 0

        fun invoke(): Int {
            val remainder = invokeInvocationCount % 6470526
            invokeInvocationCount += 1

            if (remainder != 0) return AccessToken
            AccessToken = Random().nextInt()
            return AccessToken
        }
    }

}
