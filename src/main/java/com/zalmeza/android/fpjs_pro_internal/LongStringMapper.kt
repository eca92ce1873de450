/*
 * Maps a nullable long to a signal tagged with DoneState's value: null becomes an unknown failure,
 * and any other value becomes its decimal string.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object LongStringMapper {
    private val tag = StateSingletons.DoneState.value
    fun map(value: Long?): Signal<String> =
        if (value == null) {
            Signal.Failure(tag, null, StatusCode.Failure.Unknown)
        } else {
            Signal.Success(tag, value.toString())
        }
}
