/*
 * Maps the phone type reported by TelephonyManager to a ParseState value, reading it fresh on each
 * invocation.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.telephony.TelephonyManager

internal class PhoneTypeReader(
    private val telephonyProvider: TelephonyManagerProvider
) : () -> ParseState {

    override fun invoke(): ParseState = readParseState()

    private fun readParseState(): ParseState {
        // NONE maps to MidState, GSM to EndState, CDMA to StartState and SIP to FailedState, while
        // any other value throws and a null provider result throws at `!!`.
        return when (telephonyProvider()!!.phoneType) {
            TelephonyManager.PHONE_TYPE_NONE -> ParseState.MidState
            TelephonyManager.PHONE_TYPE_GSM -> ParseState.EndState
            TelephonyManager.PHONE_TYPE_CDMA -> ParseState.StartState
            TelephonyManager.PHONE_TYPE_SIP -> {
                ParseState.FailedState
            }
            else -> throw Exception()
        }
    }
}
