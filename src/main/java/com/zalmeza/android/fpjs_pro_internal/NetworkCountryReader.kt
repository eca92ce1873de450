/*
 * Returns the network country ISO code from the provided TelephonyManager each time it is invoked.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class NetworkCountryReader(
    private val telephonyProvider: TelephonyManagerProvider
) : () -> String {
    override fun invoke(): String = readCountry()

    private fun readCountry(): String {
        return telephonyProvider()!!.networkCountryIso
    }
}
