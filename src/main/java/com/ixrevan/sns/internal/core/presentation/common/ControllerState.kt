package com.ixrevan.sns.internal.core.presentation.common

import kotlinx.coroutines.flow.StateFlow

/**
 * A controller that publishes its state; null until the first state is known.
 */
internal interface ControllerState {

    val state: StateFlow<State?>

    interface State
}
