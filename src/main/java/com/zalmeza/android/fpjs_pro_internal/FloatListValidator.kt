/*
 * Succeeds with the grid's xRows unless that outer list is empty, which fails as Cancelled. Empty
 * inner rows still pass.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object FloatListValidator {
    private val tag: String = StateSingletons.HolderN.value

    fun checkNonEmpty(p: PointGrid): Signal<List<List<Float>>> =
        if (p.xRows.isEmpty()) Signal.Failure(tag, null, StatusCode.Failure.Cancelled) else Signal.Success(tag, p.xRows)
}
