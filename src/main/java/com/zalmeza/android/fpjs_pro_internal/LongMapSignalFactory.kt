/*
 * Wraps a map of string keys to long values as a successful signal under one fixed name.
 */
package com.zalmeza.android.fpjs_pro_internal

object LongMapSignalFactory {

    private val signalName = StateSingletons.CounterOut.value

    @JvmStatic
    fun create(values: Map<String, Long>): Signal<Map<String, Long>> {
        return Signal.Success(
            name = signalName,
            value = values,
        )
    }
}
