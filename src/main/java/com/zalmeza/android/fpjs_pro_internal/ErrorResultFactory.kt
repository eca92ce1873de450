package com.zalmeza.android.fpjs_pro_internal

object ErrorResultFactory {

    private val fallbackLabel: String = StateSingletons.LabelSlot.getKey()

    fun mapResult(p: Result2<String, Throwable>): ApiResult<String> {
        return if (p is Ok) {
            val value = p.value
            ApiResult.Success(fallbackLabel, value)
        } else if (p is Err) {
            val error = p.error
            val code =
                if (error is TelephonyUnavailableException || error.cause is TelephonyUnavailableException) {
                    StatusCode.Detail.ServerError
                } else {
                    StatusCode.Detail.ClientError
                }
            ApiResult.Failure(fallbackLabel, null, code)
        } else {
            throw NoWhenBranchMatchedException()
        }
    }
}
