package com.zalmeza.android.fpjs_pro_internal

// Hidden-string decoding state: the decoding step is not written and throws UnsupportedOperationException.

/**
 * The position in the decoded characters and its offset past the 4-character header, handed to
 * the reflected step method of a hidden-string decoding loop.
 */
class DecryptState {
    @JvmField
    var position: Int = 0

    @JvmField
    var offset: Int = 0

    companion object {
        /** Turns the encoded characters into the decoded ones under [key]; not written, so it throws. */
        @JvmStatic
        fun decryptChars(key: Long, chars: CharArray?, caller: Int): CharArray {
            throw UnsupportedOperationException("hidden strings are not decoded")
        }
    }
}
