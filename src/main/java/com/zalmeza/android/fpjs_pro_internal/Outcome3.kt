package com.zalmeza.android.fpjs_pro_internal

/**
 * What FilteredValuesLambda reads: its own value, the reader of the names it filters, and the
 * reasons that collection fails with.
 */
internal abstract class Outcome3 {

    abstract fun ownValue(): String?

    abstract fun readerOf(): NameReader

    fun interface NameReader {
        fun names(): List<String>?
    }

    sealed class Reason {
        object Missing : Reason()
        object NoNames : Reason()
    }
}
