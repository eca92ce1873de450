/*
 * Declares key-based byte storage: a save returns Unit or the Throwable it failed with, and a load
 * returns the bytes or a Success/Failure status.
 */
package com.zalmeza.android.fpjs_pro_internal

public interface ByteStore {

    public sealed class LoadStatus {
        public object Success : LoadStatus()
        public object Failure : LoadStatus()
    }

    public fun saveBytes(valueToSave: ByteArray, key: String): Outcome<Unit, Throwable>

    public fun loadBytes(key: String): Outcome<ByteArray, LoadStatus>

}
