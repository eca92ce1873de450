package com.zalmeza.android.fpjs_pro_internal

/**
 * The position and seed that a hidden-name decoding loop hands to the reflected step methods,
 * which read them and move [index] on.
 */
class DecodeState {
    @JvmField
    var index: Int = 0

    @JvmField
    var seed: Int = 0
}

/** The same state under the names other decoding loops use. */
typealias CharDecodeState = DecodeState
typealias DecodeCursor = DecodeState
