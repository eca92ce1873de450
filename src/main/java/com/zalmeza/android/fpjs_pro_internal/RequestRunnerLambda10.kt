/*
 * Ignores the received code and only stamps DeviceInfo.timestamp with the current time.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class RequestRunnerLambda10(private val deviceInfo: DeviceInfo) : Function1<Int, Unit> {

    override fun invoke(code: Int) {
        this.deviceInfo.timestamp = ArgumentHelper.currentTimeMillis()
    }

}
