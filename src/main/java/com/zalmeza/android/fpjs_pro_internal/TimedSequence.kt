package com.zalmeza.android.fpjs_pro_internal

/**
 * The part of a LocationSnapshot that stands without a fix: what the permissions give, the sample
 * time and the source pair, under the snapshot's keys.
 */
internal class TimedSequence(
    private val items: List<LocationPermission>,
    private val lastUpdated: Long,
    private val collectionDurationMs: LongPair,
) {
    companion object {
        fun create(
            items: List<LocationPermission>,
            lastUpdated: Long,
            collectionDurationMs: LongPair,
        ): TimedSequence = TimedSequence(items, lastUpdated, collectionDurationMs)
    }

    fun toMap(): Map<String, Any?> = mapOf(
        StateSingletons.FingerprintKey.value to ListFlagChecker.checkFlag(items),
        StateSingletons.TimestampKey.value to lastUpdated,
        StateSingletons.SingletonState40.value to collectionDurationMs.first,
        StateSingletons.SingletonState32.value to collectionDurationMs.second,
    )
}
