package com.zalmeza.android.fpjs_pro_internal

object IntResultMapper {
    private val system: String = ConstantsHolder.IntResultMapperKey.value()

    @JvmStatic
    fun system(result: Result<Int, IntCheck.Error>): ApiResult<Int> {
        // Only IntCheck.Error.Restricted keeps its own status; every other error collapses to
        // Generic.
        return when (result) {
            is Ok -> Signal.Success(system, result.value)
            is Err -> Signal.Failure(
                system,
                null,
                if (result.error is IntCheck.Error.Restricted) StatusCode.Failure.ClientError else StatusCode.Failure.Unknown
            )
        }
    }
}
