package com.zalmeza.android.fpjs_pro_internal

internal class ValueSourceReader(private val outer: ValueSource) : () -> Int? {

    override fun invoke(): Int? {
        return readValue()
    }

    // Codes at or below -2000 and codes from -1999 to -1000 are reported as two kinds of errors
    fun readValue(): Int? {
        val code = ValueSource.lookup(outer).readInt()
        // -2005 throws ComputedException(5), -1005 throws CodedException(5); values above -1000
        // are returned unchanged.
        if (code <= -2000) {
            throw ComputedException(-(code + 2000))
        }
        if (code <= -1000) {
            throw CodedException(-(code + 1000))
        }
        return code
    }
}
