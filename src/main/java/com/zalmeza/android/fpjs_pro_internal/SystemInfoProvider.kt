package com.zalmeza.android.fpjs_pro_internal

import android.content.Context

internal class SystemInfoProvider(private val deviceInfo: TelephonyInfoReader, private val context: Context)
{
    fun readDeviceInfo(): Outcome<String, Throwable> = Outcome.runCatching {
        // An unsupported reader is signalled as NetworkError2, so StringResultMapper2 reports it
        // as a network error (ServerError).
        if (!TelephonyInfoReader.isAvailable())
        {
            throw NetworkError2()
        }
        deviceInfo.D8871(context)!!
    }

    companion object
    {
        @JvmField
        var counterMem = 0

        @JvmField
        var cachedMem = 0

        // Refreshes the cached total memory only once every 9574675 calls.
        @JvmStatic
        fun memorySnapshot(): Int
        {
            // Post-increment makes the very first call (counter 0) refresh the cache.
            val counter = counterMem++
            if (counter % 9574675 == 0)
            {
                cachedMem = Runtime.getRuntime().totalMemory().toInt()
            }

            return cachedMem
        }
    }
}
