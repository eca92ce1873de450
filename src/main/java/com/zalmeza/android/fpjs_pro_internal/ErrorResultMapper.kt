/*
 * Maps a Result2 of device info to an ApiResult<String> tagged with InfoValueKey.value: success
 * carries the JSON text, anything else StatusCode.Failure.Unknown.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StateSingletons.InfoValueKey

object ErrorResultMapper {
    private val tag = InfoValueKey.value

    @JvmStatic
    fun toApiResult(p: Result2<DeviceInfoHolder.Info, Throwable>): ApiResult<String> {
        return when (p) {
            is Ok -> {
                // If toJson returns null, the elvis below yields the same Failure that an Err
                // gets.
                val success = DeviceInfoHolder.Info.toJson(p.value)?.let {
                    Signal.Success(tag, it)
                }

                success ?: Signal.Failure(
                    tag,
                    null,
                    StatusCode.Failure.Unknown
                )
            }
            is Err -> {
                // The error's Throwable is not passed on.
                Signal.Failure(
                    tag,
                    null,
                    StatusCode.Failure.Unknown
                )
            }
        }
    }
}
