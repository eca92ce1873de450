package com.zalmeza.android.fpjs_pro_internal

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * This entity collects the most actual Cell Info from Android device
 * In case when there is no permission for ACCESS_FINE_LOCATION it throws [RestrictedException]
 */
internal class CellInfoCollector(private val provider: CellInfoProvider) {

    operator fun invoke(): List<CellInfoData> {
        return collect()
    }

    fun collect(): List<CellInfoData> {
        // Without fine location permission, collection fails before telephony is touched.
        val permission = ContextCompat.checkSelfPermission(CellInfoProvider.context(provider), Manifest.permission.ACCESS_FINE_LOCATION)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            throw RestrictedException()
        }

        val telephonyReader = CellInfoProvider.telephonyReader(provider)
        val context = CellInfoProvider.context(provider)
        if (!TelephonyInfoReader.isAvailable()) {
            throw TelephonyUnavailableException()
        }
        // A null list from the reader is treated as no cells.
        val cellInfos = telephonyReader.sG29839(context) ?: emptyList()

        // Entries whose mapping throws or returns something other than CellInfoData are dropped
        // rather than failing the list.
        return cellInfos.mapNotNull { cellInfo ->
            runCatching {
                // Maps one CellInfo through the provider's indirect call
                val args = arrayOf<Any?>(provider, cellInfo)
                // Keys are drawn in this order but passed in another, so reordering the draws
                // changes what dispatch receives.
                val first = StateCodes.nextRandomSeed()
                val second = StateCodes.nextRandomSeed()
                val third = StateCodes.nextRandomSeed()
                CellInfoProvider.dispatch(second, 563407443, -563407441, StateCodes.nextRandomSeed(), args, first, third) as CellInfoData
            }.getOrNull()
        }
    }
}
