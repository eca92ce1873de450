package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.ConcurrentHashMap

object MethodHolder {
    /** Shared cache; [FieldHolder] writes to it reflectively. */
    private val cache: MutableMap<String, Long> = ConcurrentHashMap()

    fun getCache(): Map<String, Long> {
        return cache
    }
}
