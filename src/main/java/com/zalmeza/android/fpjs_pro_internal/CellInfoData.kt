package com.zalmeza.android.fpjs_pro_internal

import android.os.Build
import android.telephony.CellInfo

/**
 * One cell of the telephony's cell list, read through CellSignalReader; values the platform
 * reports as unavailable are null.
 */
internal data class CellInfoData(
    val isRegistered: Boolean,
    val connectionStatus: Int?,
    val level: Int,
    val dbm: Int?,
) {
    companion object {
        fun of(cellInfo: CellInfo): CellInfoData = CellInfoData(
            isRegistered = cellInfo.isRegistered,
            // getCellConnectionStatus exists only from API 28 (P).
            connectionStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CellSignalReader.toInteger(cellInfo.cellConnectionStatus)
            } else {
                null
            },
            level = CellSignalReader.getLevel(cellInfo),
            dbm = CellSignalReader.getSignalStrength(cellInfo)?.dbm?.let(CellSignalReader::toInteger),
        )
    }
}
