package com.zalmeza.android.fpjs_pro_internal

data class FixlessLocationSnapshot internal constructor(
    private val satelliteCount: Int,
    private val sampleTime: Long,
    private val source: LongPair,
) {

    /**
     * Returns four entries under StateSingletons keys; the last two both come from the one LongPair value.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            StateSingletons.FingerprintKey.value to satelliteCount,
            StateSingletons.TimestampKey.value to sampleTime,
            StateSingletons.SingletonState40.value to source.first,
            StateSingletons.SingletonState32.value to source.second
        )
    }

    /**
     * An empty string keeps the stored fields out of any log or string output of this instance.
     */
    override fun toString(): String = ""

    internal companion object Factory {
        /**
         * The item list is reduced to an Int by ListFlagChecker.checkFlag here; the list itself is never
         * stored.
         */
        fun create(
            permissions: List<LocationPermission>,
            sampleTime: Long,
            source: LongPair
        ): FixlessLocationSnapshot =
            FixlessLocationSnapshot(
                ListFlagChecker.checkFlag(permissions),
                sampleTime,
                source
            )
    }
}
