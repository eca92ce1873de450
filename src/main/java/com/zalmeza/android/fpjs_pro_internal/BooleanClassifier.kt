/*
 * Turns a Boolean check result into an ApiResult tagged with a ConstantsHolder key, passing Ok
 * values through as success and mapping each error kind to a failure status.
 */
package com.zalmeza.android.fpjs_pro_internal

object `BooleanClassifier` {
    private val classify: String = ConstantsHolder.BooleanClassifierKey.value

    @JvmStatic
    fun classify(result: Result<Boolean, BooleanCheck.Error>): ApiResult<Boolean> {
        return when (result) {
            is Ok -> Signal.Success(classify, result.value)
            is Err -> {
                // Restricted becomes ClientError; Unsupported and Unavailable both become
                // Cancelled; any other error becomes Unknown.
                val status: StatusCode.Failure = when (result.error) {
                    is BooleanCheck.Error.Restricted -> StatusCode.Failure.ClientError
                    is BooleanCheck.Error.Unsupported -> StatusCode.Failure.Cancelled
                    is BooleanCheck.Error.Unavailable -> StatusCode.Failure.Cancelled
                    else -> StatusCode.Failure.Unknown
                }
                Signal.Failure(classify, null, status)
            }
        }
    }
}
