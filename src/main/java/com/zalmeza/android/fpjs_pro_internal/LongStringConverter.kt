/*
 * Turns a nullable Long into a Signal under a fixed key. For example 42L gives "42", while null
 * gives an Unknown failure.
 */
package com.zalmeza.android.fpjs_pro_internal

object LongStringConverter {
    private val key = StateSingletons.LongValueKey.value

    @JvmStatic
    fun toStringResult(result: Long?) =
        if (result != null) {
            Signal.Success(
                key,
                result.toString()
            )
        } else {
            Signal.Failure(
                key,
                null,
                status = StatusCode.Failure.Unknown,
            )
        }
}
