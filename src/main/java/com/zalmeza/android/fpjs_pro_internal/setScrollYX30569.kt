/*
 * Turns an Outcome of FingerprintSignals records into a Signal that carries one map per record, or
 * into a failure whose status code mirrors the ah value. Each map holds four entries: the record's
 * names, a Boolean and a String read through FingerprintSignals.dispatch, and the record's
 * timestamp. The key names come from W29288 and StateSingletons.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object setScrollYX30569 {

    private val signalName = W29288.F2572.setPivotYN16904()

    @JvmStatic
    fun component9(result: Outcome<List<FingerprintSignals>, ah>): Signal<List<Map<String, Any?>>> =
        when (result) {
            is Success -> {
                // The map keeps the records in list order, so an empty list gives a Success with
                // an empty list, not a failure.
                val transformed = result.value.map { item ->
                    val firstEntry = W29288.setBottomR12227.setPivotYN16904() to item.names
                    // Selector arguments for the outlined accessors of FingerprintSignals.
                    val flagKey = W29288.ds.setPivotYN16904()
                    val flagFirst = nextTick()
                    val flagSecond = nextTick()
                    // The two constant selectors form a pair with opposite signs, and flagFirst
                    // and flagSecond sit at the outer ends. The two nextTick calls in between are
                    // evaluated at call time, after flagFirst and flagSecond.
                    val flag = FingerprintSignals.dispatch(
                        arrayOf<Any?>(item),
                        -1708373549,
                        flagFirst,
                        nextTick(),
                        nextTick(),
                        1708373550,
                        flagSecond
                    ) as Boolean
                    val textKey = StateSingletons.FingerprintKey.value
                    val textFirst = nextTick()
                    val textSecond = nextTick()
                    val text = FingerprintSignals.dispatch(
                        arrayOf<Any?>(item),
                        1463527390,
                        textFirst,
                        nextTick(),
                        nextTick(),
                        -1463527390,
                        textSecond
                    ) as String
                    // If any of the four keys are equal, mapOf keeps the later pair, so for
                    // example the timestamp entry would replace an earlier one.
                    mapOf<String, Any?>(
                        firstEntry,
                        flagKey to flag,
                        textKey to text,
                        StateSingletons.TimestampKey.value to item.timestamp
                    )
                }
                Signal.Success(
                    signalName,
                    transformed
                )
            }
            is Err -> {
                Signal.Failure(
                    signalName,
                    null,
                    when (result.value) {
                        // This when has no else branch and is used as an expression, so it must
                        // cover every ah value; a new ah value needs its own branch here.
                        ah.setPivotYN16904 -> StatusCode.Failure.ServerError
                        ah.vD14832N6715 -> StatusCode.Failure.ClientError
                        ah.D8871 -> StatusCode.Failure.Unknown
                        ah.component9 -> StatusCode.Failure.Cancelled
                    }
                )
            }
        }
}
