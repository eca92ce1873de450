package com.zalmeza.android.fpjs_pro_internal

data class setOnLongClickListener internal constructor(
    private val vD14832N6715: Int,
    private val D8871: Long,
    private val setPivotYN16904: LongPair,
) {

    /**
     * Returns four entries under StateSingletons keys; the last two both come from the one LongPair value.
     */
    fun component9(): Map<String, Any> {
        return mapOf(
            StateSingletons.FingerprintKey.value to vD14832N6715,
            StateSingletons.TimestampKey.value to D8871,
            StateSingletons.SingletonState40.value to setPivotYN16904.first,
            StateSingletons.SingletonState32.value to setPivotYN16904.second
        )
    }

    /**
     * An empty string keeps the stored fields out of any log or string output of this instance.
     */
    override fun toString(): String = ""

    internal companion object component5 {
        /**
         * The item list is reduced to an Int by ListFlagChecker.checkFlag here; the list itself is never
         * stored.
         */
        fun D8871(
            items: List<LocationPermission>,
            value: Long,
            pair: LongPair
        ): setOnLongClickListener =
            setOnLongClickListener(
                ListFlagChecker.checkFlag(items),
                value,
                pair
            )
    }
}
