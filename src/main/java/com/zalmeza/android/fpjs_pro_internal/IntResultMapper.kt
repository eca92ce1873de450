/*
 * Maps several kinds of Int-valued results into ApiResult<Int>, and each function tags its signals
 * with its own key from StateSingletons, ConstantsHolder or ApiEndpoint. Successes carry the
 * value. Failures carry a null value and a status code chosen from the error or from a missing
 * value.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IntResultMapper {

    private val resultKey: String = StateSingletons.ResultKeys.value

    fun toResult(outcome: Outcome<Int, Throwable>): ApiResult<Int> {
        return when (outcome) {
            is Ok -> {
                val value = outcome.value
                Signal.Success(resultKey, value)
            }
            is Err -> {
                val error = outcome.error
                // The exception may come directly or wrapped as the cause of another one.
                val errorKind = if (error is TelephonyUnavailableException || error.cause is TelephonyUnavailableException) {
                    StatusCode.Failure.ServerError
                } else {
                    StatusCode.Failure.Unknown
                }
                Signal.Failure(resultKey, null, errorKind)
            }
        }
    }

    private val tag = ConstantsHolder.CycleStateHolder41.value

    /**
     * A distinct JVM name keeps this overload apart from the other toResult in compiled code.
     */
    @JvmName("toCountResult")
    fun toResult(result: Result<DeviceInfoHolder, Throwable>): ApiResult<Int> = when (result) {
        is Ok -> {
            val count = result.value.count
            // A present holder with a null count is a ServerError, while an Err is a ClientError.
            if (count != null) {
                Signal.Success(tag, count)
            } else {
                Signal.Failure<Int>(tag, null, StatusCode.Failure.ServerError)
            }
        }

        is Err -> Signal.Failure<Int>(tag, null, StatusCode.Failure.ClientError)
    }

    private val integerSignalTag = ApiEndpoint.IntegerSignal.label()

    @JvmStatic
    fun toApiResult(p: Int?): ApiResult<Int> {
        // A null input is the only failure case here.
        return if (p == null) {
            Signal.Failure(integerSignalTag, null, StatusCode.Failure.Unknown)
        } else {
            Signal.Success(integerSignalTag, p)
        }
    }

    private val system: String = ConstantsHolder.IntResultMapperKey.value

    @JvmStatic
    fun system(result: Result<Int, IntCheck.Error>): ApiResult<Int> {
        // Only IntCheck.Error.Restricted becomes ClientError; other errors are Unknown.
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
