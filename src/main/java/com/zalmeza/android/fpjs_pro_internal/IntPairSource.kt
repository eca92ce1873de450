package com.zalmeza.android.fpjs_pro_internal

/**
 * Source of IntPairSourceLambda: the native reader's pair of descriptor counts (SELinux and
 * peer-credential uid 0), which IntegerDispatcher holds.
 */
internal class IntPairSource(private val reader: TelephonyInfoReader) {

    /** The counts as read: null when the native side answers nothing. */
    class Values(val values: IntArray?)

    companion object {
        @JvmStatic
        fun fetchValues(source: IntPairSource): Values = Values(source.reader.readNativeIntArray())
    }
}
