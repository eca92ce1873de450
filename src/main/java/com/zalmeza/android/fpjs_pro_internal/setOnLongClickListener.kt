package com.zalmeza.android.fpjs_pro_internal

data class setOnLongClickListener internal constructor(
    private val vD14832N6715: Int,
    private val D8871: Long,
    private val setPivotYN16904: G8931,
) {

    /**
     * Returns four entries under W29288 keys; the last two both come from the one G8931 value.
     */
    fun component9(): Map<String, Any> {
        return mapOf(
            W29288.ff.setPivotYN16904() to vD14832N6715,
            W29288.lp.setPivotYN16904() to D8871,
            W29288.X26477.setPivotYN16904() to setPivotYN16904.setPivotYN16904(),
            W29288.oN11246.setPivotYN16904() to setPivotYN16904.component9()
        )
    }

    /**
     * An empty string keeps the stored fields out of any log or string output of this instance.
     */
    override fun toString(): String = ""

    internal companion object component5 {
        /**
         * The item list is reduced to an Int by A22588.component9 here; the list itself is never
         * stored.
         */
        fun D8871(
            items: List<al>,
            value: Long,
            pair: G8931
        ): setOnLongClickListener =
            setOnLongClickListener(
                A22588.component9(items),
                value,
                pair
            )
    }
}
