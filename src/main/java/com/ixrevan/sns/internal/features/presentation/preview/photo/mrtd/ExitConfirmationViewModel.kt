/*
 * Keeps whether the exit confirmation is showing as a flag in SavedStateHandle, so it can be
 * restored, and exposes it as a StateFlow of StateShowing or StateIdle. show() sets the flag, and
 * confirm() and cancel() clear it before running their callbacks.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.presentation.common.ControllerState
import com.ixrevan.sns.internal.core.presentation.screen.base.StateDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class ExitConfirmationViewModel(scope: CoroutineScope, handle: SavedStateHandle, private val onConfirm: () -> Unit, private val onCancel: () -> Unit): ControllerState {

    /**
     * Uses the same key and default as the flow below.
     */
    private var isShowing by StateDelegate(handle, "STATE_IS_SHOWING_EXIT_CONFIRMATION", false)

    // The saved flag drives which dialog state is exposed
    override val state = handle
        .getStateFlow(
            "STATE_IS_SHOWING_EXIT_CONFIRMATION",
            false
        ).map {
            if (it) StateShowing else StateIdle
        }.stateIn(scope, SharingStarted.Lazily, StateIdle)

    interface StateContract: ControllerState.State

    data object StateIdle : StateContract
    data object StateShowing : StateContract

    fun confirm() {
        isShowing = false
        onConfirm()
    }

    fun cancel() {
        isShowing = false
        onCancel()
    }

    fun show() {
        isShowing = true
    }

}
