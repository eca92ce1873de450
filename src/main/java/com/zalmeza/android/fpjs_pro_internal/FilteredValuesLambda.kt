/*
 * Lists the names from a reader that the holder supplies, dropping the holder's own value. It
 * returns Missing when that value is null or empty, and NoNames when the reader returns no names.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class FilteredValuesLambda(
    private val holder: Outcome3
) : (SafeWithTimeoutProContext) -> Outcome<List<String>, Outcome3.Reason> {
    override fun invoke(context: SafeWithTimeoutProContext): Outcome<List<String>, Outcome3.Reason> {
        return collectFilteredValues(context)
    }

    fun collectFilteredValues(context: SafeWithTimeoutProContext): Outcome<List<String>, Outcome3.Reason> {
        val known = holder.ownValue()
        if (known.isNullOrEmpty()) return Err(Outcome3.Reason.Missing)
        val reader = holder.readerOf()
        // This case is thrown as NetworkError2 rather than returned as a Reason, so callers have
        // to catch it.
        if (!TelephonyInfoReader.isAvailable()) throw NetworkError2()
        val names = reader.names() ?: return Err(Outcome3.Reason.NoNames)
        val filtered = names.filter { it != holder.ownValue() }
        return Success(filtered)
    }
}
