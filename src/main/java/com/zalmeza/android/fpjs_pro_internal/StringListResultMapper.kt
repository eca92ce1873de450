/*
 * Wraps a list of strings as a successful Signal under one fixed key, with no failure path.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object StringListResultMapper {

    private val listKey = StateSingletons.HolderAs.value

    @JvmStatic
    fun wrapStringList(
        p: List<String>,
    ): Signal<List<String>> = Signal.Success(
        listKey,
        p,
    )
}
