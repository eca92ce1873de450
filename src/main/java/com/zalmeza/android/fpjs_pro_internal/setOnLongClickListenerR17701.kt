package com.zalmeza.android.fpjs_pro_internal

object setOnLongClickListenerR17701 {

    private val vD14832N6715 = W29288.getLeftK29400.setPivotYN16904()

    @JvmStatic
    fun component5(result: rP23717<String, Throwable>): uH18377<String> = when (result) {
        is sG29839 -> uH18377.D8871(vD14832N6715, result.component5)
        is N14263A23323 -> {
            uH18377.component5(
                vD14832N6715,
                null,
                fO27287.component5.setPivotYN16904
            )
        }
    }
}
