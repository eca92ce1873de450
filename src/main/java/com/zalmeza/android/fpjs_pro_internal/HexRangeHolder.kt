/*
 * Holds the range 0 to 15 and prefixes paths with SingletonState09's value plus a slash.
 */
package com.zalmeza.android.fpjs_pro_internal

object HexRangeHolder {
    @JvmStatic
    val hexDigitRange = 0..15

    @JvmStatic
    fun withBasePath(path: String) = "${StateSingletons.SingletonState09.value}/$path"
}
