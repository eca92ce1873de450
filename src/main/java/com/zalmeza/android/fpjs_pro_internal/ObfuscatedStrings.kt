package com.zalmeza.android.fpjs_pro_internal

// Hidden strings: the decoding step is not written and throws UnsupportedOperationException.

/**
 * DisplayProvider's hidden names: the display category it lists first and the Display method it
 * reads through reflection.
 */
internal sealed class ObfuscatedStrings {

    object DisplayCategory : ObfuscatedStrings()

    object DisplayMethodName : ObfuscatedStrings()

    fun decode(): String = throw UnsupportedOperationException("hidden strings are not decoded")
}
