package com.zalmeza.android.fpjs_pro_internal

import java.security.MessageDigest

/**
 * Hex digest of some bytes, under the same hidden algorithm name as [DigestBucket].
 */
internal class DigestCalculator {
    fun digest(data: ByteArray): String =
        HexUtils.toHex(MessageDigest.getInstance(ConstantsHolder.Slot09.value).digest(data))
}
