package com.zalmeza.android.fpjs_pro

import java.util.Random

class ClientTimeout : Error(description = "The session timed out") {
    companion object {
        @JvmField
        var callCount: Int = 0

        @JvmField
        var pivot: Int = 0

        @JvmStatic
        fun nextPivot(): Int {
            val count = callCount++ % 6214657
            if (count == 0) {
                pivot = Random().nextInt(209895358)
            }
            return pivot
        }
    }
}
