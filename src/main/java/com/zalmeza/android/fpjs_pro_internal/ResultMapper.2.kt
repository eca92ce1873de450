package com.zalmeza.android.fpjs_pro_internal

/**
 * Turns an [Outcome] of a boolean value into an [ApiResult] tagged with a fixed label.
 */
object ResultMapper {
    /**
     * Computed once at object initialization and reused for every result.
     */
    private val label = StateSingletons.CycleStateHolder.describe()

    @JvmStatic
    fun mapResult(p: Outcome<Boolean, out Outcome2.Reason>): ApiResult<Boolean> {
        // Failures carry no value; any reason besides Server or Client becomes Unknown.
        return when (p) {
            is Success -> Signal.Success(label, p.value as Boolean)
            is Failure -> when (p.error as Outcome2.Reason) {
                is Outcome2.Reason.Server -> Signal.Failure(label, null, StatusCode.Failure.ServerError)
                is Outcome2.Reason.Client -> Signal.Failure(label, null, StatusCode.Failure.ClientError)
                else -> Signal.Failure(label, null, StatusCode.Failure.Unknown)
            }
        }
    }
}
