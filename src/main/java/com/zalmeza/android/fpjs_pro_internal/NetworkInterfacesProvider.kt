package com.zalmeza.android.fpjs_pro_internal

/**
 * The network interfaces' names and up states, as NetworkInterfaceLister lists them.
 */
internal class NetworkInterfacesProvider {

    data class PreparationBlocker(val name: String, val isUp: Boolean)
}
