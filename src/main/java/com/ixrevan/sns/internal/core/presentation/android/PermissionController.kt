/*
 * Keeps a permission-check state machine, Idle or Checking, in a SavedStateHandle under one key,
 * so it can be restored after recreation. requestPermissions starts Checking with no runtime
 * request made yet. updateChecking swaps in a new permission set, records whether the set changed,
 * bumps the attempt count and can only turn askedForRuntimePermissions on. reset returns to Idle.
 * state exposes the same key as a StateFlow for collectors.
 */
package com.ixrevan.sns.internal.core.presentation.android

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.presentation.common.ControllerState
import com.ixrevan.sns.internal.core.presentation.screen.base.StateDelegate
import kotlinx.coroutines.flow.StateFlow
import kotlinx.parcelize.Parcelize

internal class PermissionController(
    handle: SavedStateHandle,
) : ControllerState {

    var _state by StateDelegate<State>(handle, PERMISSION_CONTROLLER_STATE_KEY, Idle)

    fun reset() {
        _state = Idle
    }

    /**
     * Reads the same key that _state writes, with _state's current value as the initial one, so
     * every assignment to _state reaches collectors.
     */
    override val state: StateFlow<State> = handle.getStateFlow(PERMISSION_CONTROLLER_STATE_KEY, _state)

    fun requestPermissions(permissions: Set<Permission>) {
        _state = Checking(permissions = permissions, askedForRuntimePermissions = false)
    }

    fun updateChecking(permissions: Set<Permission>, askedForRuntimePermissions: Boolean) {
        // Updates while Idle are dropped, so a reset made in between is not undone.
        val currentState = _state as? Checking ?: return
        _state = currentState.copy(
            permissions = permissions,
            permissionsChanged = currentState.permissions != permissions,
            attempt = currentState.attempt + 1,
        ).let {
            // Once true the flag stays true: passing false keeps the earlier value, and only reset
            // or requestPermissions clears it.
            if (askedForRuntimePermissions) {
                it.copy(askedForRuntimePermissions = true)
            } else it
        }
    }

    /**
     * Parcelable so that the SavedStateHandle can store the state.
     */
    sealed interface State : ControllerState.State, Parcelable

    @Parcelize
    data class Checking(
        val permissions: Set<Permission>,
        val askedForRuntimePermissions: Boolean,
        val permissionsChanged: Boolean = false,
        val attempt: Int = 0,
    ) : State

    @Parcelize
    object Idle : State

    private companion object {
        const val PERMISSION_CONTROLLER_STATE_KEY = "PERMISSION_CONTROLLER_STATE"
    }
}
