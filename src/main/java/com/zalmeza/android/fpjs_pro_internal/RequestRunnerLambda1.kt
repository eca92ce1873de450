/*
 * Stores the received code and the current time on DeviceInfo, then moves the RequestContext to
 * NETWORK; the companion separately caches a random integer.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.Random

internal class RequestRunnerLambda1(
    private val deviceInfo: DeviceInfo,
    private val stateHolder: RequestContext,
) : Function1<Int, Unit> {

    override fun invoke(code: Int) {
        this.deviceInfo.setCode(code)
        this.deviceInfo.bootTime = ArgumentHelper.currentTimeMillis()
        stateHolder.stage = Stage.NETWORK
    }

    companion object {
        var invokeInvocationCount = 0
        var AccessToken = 0

        /**
         * A new random value is drawn at count 0 and again every 6169214th call after it; all
         * calls in between return the cached value.
         */
        fun invoke(): Int {
            val remainder = invokeInvocationCount % 6169214
            invokeInvocationCount += 1

            if (remainder != 0) return AccessToken
            AccessToken = Random().nextInt()
            return AccessToken
        }
    }

}
