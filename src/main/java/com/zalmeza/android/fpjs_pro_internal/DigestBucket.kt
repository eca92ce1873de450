/*
 * Hashes a string and folds the digest into a fixed integer range.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.security.MessageDigest

internal class DigestBucket(private val range: IntRange, private val input: String) : () -> Int {
    override fun invoke(): Int {
        require(!range.isEmpty())
        val hash = MessageDigest.getInstance(ConstantsHolder.Slot09.value)
            .digest(input.toByteArray())
        val sum = hash.sum()
        // floorMod keeps negative byte sums in range: for range 1..5 and sum -7 it gives 3, so the
        // result is 4.
        return Math.floorMod(sum, if (range.isEmpty()) 0 else range.last - range.first + 1) + range.first
    }
}
