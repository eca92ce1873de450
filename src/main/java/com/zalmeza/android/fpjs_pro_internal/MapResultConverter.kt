/*
 * Wraps an Outcome of a string-keyed map in a Signal under a fixed key. The map is passed through
 * on success, and every failure becomes Unknown whatever the error.
 */
package com.zalmeza.android.fpjs_pro_internal

object MapResultConverter {
    private val name = ConstantsHolder.MapValueKey.value

    @JvmStatic
    fun toApiResult(result: Outcome<Map<String, Any>, Throwable>) =
        when (result) {
            is Success -> Signal.Success(
                name,
                result.value
            )
            is Failure -> {
                val error = result.error
                Signal.Failure(
                    name, null, status = StatusCode.Failure.Unknown,
                )
            }
        }
}
