/*
 * Reads the telephony data connection state on each call and maps the platform integer constant to
 * its DataState object, so callers can use the reader as a plain function.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.telephony.TelephonyManager

internal class DataStateReader(
    private val telephonyProvider: TelephonyManagerProvider
) : () -> DataState {

    override fun invoke(): DataState = readDataState()

    private fun readDataState(): DataState {
        // The provider must return a TelephonyManager because `!!` throws NullPointerException on
        // null, and any constant outside the seven listed throws a plain Exception.
        return when (telephonyProvider()!!.dataState) {
            TelephonyManager.DATA_UNKNOWN -> DataState.Unknown
            TelephonyManager.DATA_DISCONNECTED -> DataState.Disconnected
            TelephonyManager.DATA_CONNECTING -> DataState.Connecting
            TelephonyManager.DATA_CONNECTED -> DataState.Connected
            TelephonyManager.DATA_SUSPENDED -> DataState.Suspended
            TelephonyManager.DATA_DISCONNECTING -> DataState.Disconnecting
            TelephonyManager.DATA_HANDOVER_IN_PROGRESS -> DataState.Handover
            else -> throw Exception()
        }
    }
}
