/*
 * Marks the end of signal collection: one timestamp goes to DeviceInfo.betweenTime and
 * RequestContext.signalsEndMs, and the stage becomes BETWEEN.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class RequestRunnerLambda4(
    private val deviceInfo: DeviceInfo,
    private val stateHolder: RequestContext,
) : Function0<Unit> {

    override fun invoke() {
        val deviceInfo = this.deviceInfo
        deviceInfo.betweenTime = ArgumentHelper.currentTimeMillis()
        stateHolder.signalsEndMs = this.deviceInfo.betweenTime
        this.stateHolder.stage = Stage.BETWEEN
    }

}
