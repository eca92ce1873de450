package com.zalmeza.android.fpjs_pro_internal

internal class RequestRunnerLambda2(
    private val deviceInfo: DeviceInfo,
    private val stateHolder: NetworkStateHolder,
) : Function0<Unit> {

  override fun invoke() {
    this.deviceInfo.signalTime = ArgumentHelper.currentTimestamp()
    stateHolder.signalTime = this.deviceInfo.signalTime
    stateHolder.stage = Stage.SIGNALS
  }

}
