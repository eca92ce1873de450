/*
 * Appends DeviceInfo items to a list kept in the repository. Every read and write is synchronized
 * on the store, so an add's load-then-store cannot interleave with another call.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * Keeps a list of items in [SyncRepository]; a failed load is reported as [State.Empty].
 */
internal class ItemStore(private val repository: SyncRepository) {

    sealed class State {
        object Empty : State()
    }

    @Synchronized
    fun addItem(item: DeviceInfo) {
        // When loading fails, the item is dropped and nothing is stored, so a failed load never
        // overwrites the saved list.
        val updated: Result<List<DeviceInfo>, State> = when (val state = getState()) {
            is Ok -> Ok(state.value + listOf(item))
            is Err -> state
        }
        when (updated) {
            is Ok -> repository.store(updated.value)
            is Err -> Unit
        }
    }

    @Synchronized
    fun clear() {
        repository.store(listOf())
    }

    @Synchronized
    fun getState(): Result<List<DeviceInfo>, State> {
        return when (val loaded = repository.load()) {
            is Ok -> loaded
            is Err -> Err(State.Empty)
        }
    }
}
