package com.zalmeza.android.fpjs_pro_internal

/**
 * Dispatched reads of a sent request's [ResultHolder] (args[0]): the key pair selects its metrics
 * (keys summing to 1) or its status code (any other pair). The noise arguments are not read.
 */
internal object PreparedRequest {
    fun dispatch(noise0: Int, args: Array<Any?>, noise1: Int, noise2: Int, key: Int, keyComplement: Int, noise3: Int): Any? {
        val holder = args[0] as ResultHolder
        return if (key + keyComplement == 1) holder.metrics else holder.code()
    }
}
