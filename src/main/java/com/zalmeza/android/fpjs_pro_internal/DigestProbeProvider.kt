package com.zalmeza.android.fpjs_pro_internal

/**
 * Digests probe data through [calculator], so raw values leave the device only as digests.
 */
internal class DigestProbeProvider(private val calculator: DigestCalculator) : (ByteArray) -> String {
    override fun invoke(data: ByteArray): String = calculator.digest(data)
}
