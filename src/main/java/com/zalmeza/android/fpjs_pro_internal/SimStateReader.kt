/*
 * Returns the raw integer SIM state from TelephonyManager and throws TelephonyUnavailableException
 * first when the provider yields null.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class SimStateReader(
    private val telephonyProvider: TelephonyManagerProvider
) : () -> Int {
    override fun invoke(): Int = readSimState()

    private fun readSimState(): Int {
        telephonyProvider() ?: throw TelephonyUnavailableException()
        return telephonyProvider()!!.simState
    }
}
