/*
 * Pairs two Long values with data-class equality; empty() returns the pair (0, 0).
 */
package com.zalmeza.android.fpjs_pro_internal

internal data class LongPair(val first: Long, val second: Long) {

    override fun toString() = ""

    companion object {
        fun empty() = LongPair(0L, 0L)
    }
}
