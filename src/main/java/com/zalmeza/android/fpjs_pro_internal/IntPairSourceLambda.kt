/*
 * When invoked, turns the two values fetched from IntPairSource into an IntegerDispatcher. A null
 * array or any count other than two throws TimeoutError.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class IntPairSourceLambda(private val owner: IntPairSource) : () -> Any? {

    override fun invoke(): Any? {
        val dispatcher = this.createDispatcher()
        return dispatcher
    }

    /** Expects exactly two values from the source. */
    fun createDispatcher(): IntegerDispatcher {
        val values = IntPairSource.fetchValues(owner).values
        if (values == null || values.size != 2) throw TimeoutError()
        return IntegerDispatcher(values[0], values[1])
    }
}
