package com.zalmeza.android.fpjs_pro_internal

/**
 * Transforms (via [map] function) an incoming [Result] holding an [Int] to the [ApiResult]:
 * [ApiResult.Success] for an [Ok] result and [ApiResult.Failure] for an [Err] result.
 *
 * @see ApiResult
 */
object `IntResultHolder` {
    private val map: String = ConstantsHolder.IntResultHolderKey.value

    /**
     * The actual logic of transformation incoming [Result] to outcoming [ApiResult].
     */
    @JvmStatic
    fun map(incomingResult: Result<Int, Throwable>): ApiResult<Int> {
        // No value check is made on Ok, so zero or negative ints succeed; the Err throwable is
        // discarded and always reported as Generic.
        return when (incomingResult) {
            is Ok -> {
                Signal.Success(
                    map,
                    incomingResult.value
                )
            }
            is Err -> {
                Signal.Failure(
                    map,
                    null,
                    StatusCode.Failure.Unknown
                )
            }
        }
    }
}
