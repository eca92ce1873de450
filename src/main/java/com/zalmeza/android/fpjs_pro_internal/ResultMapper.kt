package com.zalmeza.android.fpjs_pro_internal

/** Maps a list outcome to an [ApiResult] tagged with [tag]; failures caused by a [ServerException] report a server error. */
internal object ResultMapper {

    /**
     * The tag is computed once, when the object is first initialized, and shared by every result.
     */
    private val tag: String = CycleState.Holder.describe()

    fun mapResult(result: Result2<List<String>, Throwable>): ApiResult<List<String>> = when (result) {
        is Ok -> Signal.Success(tag, result.value)

        is Err -> {
            val cause = result.error
            // Only the failure itself and its direct cause are checked, so a [ServerException]
            // nested deeper counts as a local error.
            val status = if (cause is ServerException || cause.cause is ServerException) StatusCode.Failure.ServerError else StatusCode.Failure.ClientError
            Signal.Failure(tag, null, status)
        }
    }

    /**
     * Computed once at object initialization and reused for every result.
     */
    private val label = StateSingletons.CycleStateHolder.value

    /**
     * Turns an [Outcome] of a boolean value into an [ApiResult] tagged with a fixed label.
     */
    @JvmStatic
    @JvmName("mapBooleanResult")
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
