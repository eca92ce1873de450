/*
 * Returns the SIM operator string from TelephonyManager and throws TelephonyUnavailableException
 * when the provider yields null.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class SimOperatorReader(
    private val telephonyProvider: TelephonyManagerProvider
) : () -> String {
    override fun invoke(): String = getSimOperator2()

    private fun getSimOperator2(): String {
        telephonyProvider() ?: throw TelephonyUnavailableException()

        return telephonyProvider()!!.simOperator
    }
}
