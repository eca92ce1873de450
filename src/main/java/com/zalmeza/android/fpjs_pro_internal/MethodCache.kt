package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.ConcurrentHashMap

// Hidden-name member lookup: the name decoding step is not written and throws UnsupportedOperationException.

/** The same lookup under the name some callers use. */
typealias MethodResolver = MethodCache

/**
 * Members looked up by their hidden names: callers try [cached] with the member's numeric id and
 * fall back to [resolve] with the encoded parts of the owner's and the member's name.
 */
object MethodCache {

    private val members: MutableMap<Int, Any> = ConcurrentHashMap()

    /** The member cached under [id], or null when it has not been resolved yet. */
    @JvmStatic
    fun cached(id: Int): Any? = members[id]

    /**
     * Resolves the member whose owner name is encoded by [key], [length] and [offset] and whose
     * name is [name], with [parameterTypes] ([isField] for a field). Decoding is not written, so
     * nothing reaches the cache and each call throws.
     */
    @JvmStatic
    fun resolve(
        key: Char,
        length: Int,
        offset: Int,
        id: Int,
        isField: Boolean,
        name: String?,
        parameterTypes: Array<out Class<*>?>?
    ): Any? {
        throw UnsupportedOperationException("hidden member names are not decoded")
    }
}
