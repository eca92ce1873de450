package com.zalmeza.android.fpjs_pro_internal

/**
 * The raw reading that ResolveResultMapper reports as an Int.
 */
internal class RawValue(val value: Number)

internal object RawValues {

    fun toInt(raw: RawValue): Int = raw.value.toInt()
}
