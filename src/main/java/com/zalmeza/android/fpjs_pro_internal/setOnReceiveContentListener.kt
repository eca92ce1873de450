package com.zalmeza.android.fpjs_pro_internal

object setOnReceiveContentListener {

    private val vD14832N6715 = W29288.jC6958.setPivotYN16904()

    @JvmStatic
    fun setPivotYN16904(value: Long?): uH18377<String> {
        // A null input gives a failure with a null value, never the text "null".
        val number = value
            ?: return uH18377.component5(vD14832N6715, null, fO27287.component5.setPivotYN16904)
        return uH18377.D8871(vD14832N6715, number.toString())
    }
}
