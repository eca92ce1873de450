package com.zalmeza.android.fpjs_pro_internal

internal class RequestRunnerLambda4(
    private val deviceInfo: DeviceInfo,
    private val stateHolder: NetworkStateHolder,
) : Function0<Unit> {

    override fun invoke() {
        val deviceInfo = this.deviceInfo
        deviceInfo.betweenTime = ArgumentHelper.currentTimestamp()
        stateHolder.between = this.deviceInfo.betweenTime
        this.stateHolder.stage = Stage.BETWEEN
    }

}
