/*
 * Holds three Long file timestamps as a value type whose equality and hash cover all three fields.
 */
package com.zalmeza.android.fpjs_pro_internal

class FileTimes(
    val aTime: Long,
    val mTime: Long,
    val cTime: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileTimes) return false
        if (aTime != other.aTime) return false
        if (mTime != other.mTime) return false
        if (cTime != other.cTime) return false
        return true
    }

    override fun hashCode(): Int {
        // With aTime=1, mTime=2, cTime=3 this gives (1*31+2)*31+3 = 1026, since small non-negative
        // Longs hash to themselves.
        var result = aTime.hashCode()
        result = result * 31 + mTime.hashCode()
        result = result * 31 + cTime.hashCode()
        return result
    }

    override fun toString(): String {
        return ""
    }
}
