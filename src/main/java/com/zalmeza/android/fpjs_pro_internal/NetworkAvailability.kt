/*
 * Reports whether a network that may reach the internet exists, and answers true when the manager
 * is missing or fails.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

internal fun isAvailable(connectivityManager: ConnectivityManager?) : Boolean {
    if (connectivityManager == null) {
        return true
    }

    return try {
        // An active network is enough. Otherwise every known network is checked for the internet
        // capability.
        if (connectivityManager.activeNetwork != null) {
            return true
        }

        val networks = connectivityManager.allNetworks ?: emptyArray()
        for (network in networks) {
            // Null entries and networks without capabilities are skipped.
            val capabilities = network?.let(connectivityManager::getNetworkCapabilities)
            if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                return true
            }
        }
        false
    } catch (e: Throwable) {
        true
    }
}
