/*
 * Maps a list of EntrySource entries to maps of name and enabled flag under one result key. Any
 * error, whatever it is, becomes an Unknown failure.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ResultListMapper {

    private val resultKey: String = StateSingletons.EntryListKey.value

    fun toResponse(outcome: Outcome<out List<EntrySource.Entry>, out Throwable>): ApiResult<List<Map<String, Any>>> {
        return when (outcome) {
            is Ok -> {
                val entries = outcome.value
                // Entry order is kept, and an empty list still yields Success.
                val accessors = entries.map {
                    mapOf(
                        StateSingletons.NameKey.value to it.name,
                        StateSingletons.EnabledKey.value to it.enabled
                    )
                }
                Signal.Success(resultKey, accessors)
            }
            is Err -> {
                Signal.Failure(resultKey, null, StatusCode.Failure.Unknown)
            }
        }
    }

}
