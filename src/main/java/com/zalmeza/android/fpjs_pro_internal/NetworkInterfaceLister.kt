/*
 * Lists the device's network interfaces as PreparationBlocker entries holding each name and up
 * state, dropping any interface whose details can't be read.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.net.NetworkInterface
import java.util.Collections

internal class NetworkInterfaceLister {
    operator fun invoke(): List<NetworkInterfacesProvider.PreparationBlocker> {
        return listInterfaces()
    }

    fun listInterfaces(): List<NetworkInterfacesProvider.PreparationBlocker> {
        val wrappers = Collections
            .list(NetworkInterface.getNetworkInterfaces())
            .filterNotNull()

        val result = mutableListOf<NetworkInterfacesProvider.PreparationBlocker>()
        for (ni in wrappers) {
            // isUp can throw SocketException, so a failing interface is skipped rather than
            // failing the whole list, and the result may be shorter than the enumeration.
            val info = runCatching {
                NetworkInterfacesProvider.PreparationBlocker(
                    ni.name,
                    ni.isUp,
                )
            }.getOrNull()

            if (info != null) {
                result.add(info)
            }
        }

        return result
    }
}
