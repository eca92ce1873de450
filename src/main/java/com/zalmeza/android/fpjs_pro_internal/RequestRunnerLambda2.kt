/*
 * Marks the start of signal collection: one timestamp goes to DeviceInfo and RequestContext, and
 * the stage becomes SIGNALS.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class RequestRunnerLambda2(
    private val deviceInfo: DeviceInfo,
    private val stateHolder: RequestContext,
) : Function0<Unit> {

  override fun invoke() {
    this.deviceInfo.signalTime = ArgumentHelper.currentTimeMillis()
    stateHolder.signalsStartMs = this.deviceInfo.signalTime
    stateHolder.stage = Stage.SIGNALS
  }

}
