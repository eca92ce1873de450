package com.zalmeza.android.fpjs_pro_internal

/**
 * Source of ValueSourceReader: the native reader whose code it reads (codes at or below -1000
 * are the native side's errors).
 */
internal class ValueSource(private val reader: TelephonyInfoReader) {

    companion object {
        @JvmStatic
        fun lookup(source: ValueSource): TelephonyInfoReader = source.reader
    }
}
