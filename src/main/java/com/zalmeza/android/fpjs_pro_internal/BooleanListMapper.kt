/*
 * Converts location permissions into a Signal of integer codes in the same order; it always
 * succeeds, even for an empty list.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object BooleanListMapper {

    private val tag: String = ConstantsHolder.Label.value

    fun map(list: List<LocationPermission>): Signal<List<Int>> {
        val mapped = list.map {
            // CoarseLocation maps to 0 and every other permission to 1.
            if (it == LocationPermission.CoarseLocation) {
                0
            } else {
                1
            }
        }
        return Signal.Success(tag, mapped)
    }
}
