package com.zalmeza.android.fpjs_pro_internal

object IntResultMapper {
    private val system: String = ConstantsHolder.IntResultMapperKey.value()

    @JvmStatic
    fun system(result: Result<Int, IntCheck.Error>): ApiResult<Int> {
        // Only IntCheck.Error.Restricted keeps its own status; every other error collapses to
        // Generic.
        return when (result) {
            is Ok -> ApiResult.Success(system, result.value)
            is Err -> ApiResult.Failure(
                system,
                null,
                if (result.error is IntCheck.Error.Restricted) Status.Error.Restricted else Status.Error.Generic
            )
        }
    }
}
