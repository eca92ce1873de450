/*
 * Converts an rP23717 result into a uH18377 map signal named by component9. On sG29839 it builds a
 * two-entry map from an Int read out of the response and from response.setPivotYN16904. On
 * N14263A23323 it maps the error's type to a fO27287.component5 code and carries no value.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object setScrollXT29053 {

    private val component9 = W29288.sG29839.setPivotYN16904()

    @JvmStatic
    fun D8871(result: rP23717<r, q.component5>): uH18377<Map<String, Any?>> =
        when (result) {
            is sG29839 -> {
                val response: r = result.component5
                val key = W29288.ff.setPivotYN16904()
                // Selector arguments for the outlined accessor of r.
                val first = `component3$5`.vD14832N6715()
                val second = `component3$5`.vD14832N6715()
                // first and second are drawn before the call and passed in swapped slots, with
                // fresh vD14832N6715 values around them.
                val number = r.D8871(
                    arrayOf<Any?>(response),
                    275273758,
                    `component3$5`.vD14832N6715(),
                    second,
                    -275273758,
                    first,
                    `component3$5`.vD14832N6715()
                ) as Int
                uH18377.D8871(
                    component9,
                    mapOf(
                        key to number,
                        W29288.ep.setPivotYN16904() to response.setPivotYN16904()
                    )
                )
            }
            is N14263A23323 -> {
                // The type checks run in order, and any other q.component5 subtype falls through
                // to setPivotYN16904.
                val errorKind: fO27287.component5 = when (result.component5) {
                    is q.component5.vD14832N6715 -> fO27287.component5.vD14832N6715
                    is q.component5.component5_2 -> fO27287.component5.D8871
                    else -> fO27287.component5.setPivotYN16904
                }
                uH18377.component5(component9, null, errorKind)
            }
        }
}
