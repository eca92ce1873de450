package com.zalmeza.android.fpjs_pro_internal

/**
 * The paths whose file times LocationMapBuilder reads through the native reader, each under its
 * index.
 */
internal class LocationRepository(
    private val telephonyReader: TelephonyInfoReader,
    private val items: List<Item>,
) {
    data class Item(val index: Int, val name: String)

    fun getItems(): List<Item> = items

    fun getTelephonyReader(): TelephonyInfoReader = telephonyReader
}
