/*
 * Stores a DeviceInfo list under one fixed key by encoding it with the codec and writing the bytes
 * to a ByteStore, and loads it by the reverse path. Both methods are synchronized, so a store and
 * a load never interleave on one instance.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class SyncRepository(
    private val remote: ByteStore,
    private val cacheKey: String,
    private val codec: ResultJsonCodec
) {

    @Synchronized
    fun store(list: List<DeviceInfo>): Result2<Unit, Throwable> =
        when (val encoded = codec.serialize(list)) {
            is Ok -> remote.saveBytes(encoded.value, cacheKey)
            is Err -> encoded
        }

    @Synchronized
    fun load(): Result2<List<DeviceInfo>, LoadError> =
        when (val loaded = remote.loadBytes(cacheKey)) {
            is Ok -> when (val decoded = codec.deserialize(loaded.value)) {
                is Ok -> decoded
                is Err -> Err(LoadError.Unknown)
            }
            is Err -> when (loaded.error) {
                // An Err carrying the Success status yields an empty list instead of an error.
                ByteStore.LoadStatus.Success -> Ok(emptyList())
                ByteStore.LoadStatus.Failure -> Err(LoadError.Unknown)
            }
        }

    sealed class LoadError {
        object Unknown : LoadError()

        companion object {
            @JvmField
            var cachedPid: Int = 0

            @JvmField
            var callCount: Int = 0

            // Re-reads the process id only on every 9298359th call; otherwise returns the cached value.
            @JvmStatic
            fun readPid(): Int {
                if (callCount++ % 9298359 == 0) {
                    cachedPid = android.os.Process.myPid()
                }
                return cachedPid
            }
        }
    }
}
