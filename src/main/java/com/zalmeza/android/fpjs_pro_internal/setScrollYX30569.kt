package com.zalmeza.android.fpjs_pro_internal

internal object setScrollYX30569 {

    private val vD14832N6715_3 = W29288.F2572.setPivotYN16904()

    @JvmStatic
    fun component9(result: rP23717<List<af>, ah>): uH18377<List<Map<String, Any?>>> =
        when (result) {
            is sG29839 -> {
                // Each item becomes one four-entry map, in list order; an empty list still yields
                // a success with an empty list.
                val transformed = result.component5.map { item ->
                    val firstEntry = W29288.setBottomR12227.setPivotYN16904() to item.component5()
                    // Selector arguments for the outlined accessors of af.
                    val flagKey = W29288.ds.setPivotYN16904()
                    val flagFirst = `am$5$4`.component9()
                    val flagSecond = `am$5$4`.component9()
                    // The cast throws ClassCastException if this accessor returns anything other
                    // than a Boolean, so one bad item aborts the whole list.
                    val flag = af.setPivotYN16904(
                        arrayOf<Any?>(item),
                        -1708373549,
                        flagFirst,
                        `am$5$4`.component9(),
                        `am$5$4`.component9(),
                        1708373550,
                        flagSecond
                    ) as Boolean
                    val textKey = W29288.ff.setPivotYN16904()
                    val textFirst = `am$5$4`.component9()
                    val textSecond = `am$5$4`.component9()
                    // Same rule as above: a non-String result throws instead of producing a map
                    // for this item.
                    val text = af.setPivotYN16904(
                        arrayOf<Any?>(item),
                        1463527390,
                        textFirst,
                        `am$5$4`.component9(),
                        `am$5$4`.component9(),
                        -1463527390,
                        textSecond
                    ) as String
                    mapOf<String, Any?>(
                        firstEntry,
                        flagKey to flag,
                        textKey to text,
                        W29288.lp.setPivotYN16904() to item.vD14832N6715()
                    )
                }
                uH18377.D8871(
                    vD14832N6715_3,
                    transformed
                )
            }
            is N14263A23323 -> {
                uH18377.component5(
                    vD14832N6715_3,
                    null,
                    when (result.component5) {
                        ah.setPivotYN16904 -> fO27287.component5.vD14832N6715
                        ah.vD14832N6715 -> fO27287.component5.D8871
                        ah.D8871 -> fO27287.component5.component5_2
                        ah.component9 -> fO27287.component5.setPivotYN16904
                    }
                )
            }
        }
}
