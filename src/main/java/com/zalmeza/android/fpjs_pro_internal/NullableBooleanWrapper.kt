package com.zalmeza.android.fpjs_pro_internal

/**
 * Wrapper of a nullable Boolean.
 * The difference between this and the [BooleanResultMapper] class
 * is that this wrapper doesn't check on func execution failure and
 * returns non-null value as a success only.
 */
internal object `NullableBooleanWrapper` {
    private val process: String = ConstantsHolder.NullableBooleanWrapperKey.value

    @JvmStatic
    fun process(value: Boolean?): ApiResult<Boolean> {
        // Null is the only failure case; false is a valid success, not an error.
        if (value == null) {
            return Signal.Failure(process, null, StatusCode.Failure.Unknown)
        }
        return Signal.Success(process, value)
    }

}
