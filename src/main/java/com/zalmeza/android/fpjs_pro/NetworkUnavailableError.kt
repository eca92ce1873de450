package com.zalmeza.android.fpjs_pro

class NetworkUnavailableError : Error(description = "No network connectivity available.") {
    companion object {
        @JvmField
        var callCount: Int = 0

        @JvmField
        var cachedMemory: Int = 0

        @JvmStatic
        fun nextMemory(): Int {
            val count = callCount++ % 9256178
            if (count == 0) {
                cachedMemory = Runtime.getRuntime().freeMemory().toInt()
            }
            return cachedMemory
        }
    }
}
