/*
 * Closed set of mobile data connection states, one singleton object per state, for exhaustive
 * `when` matching.
 */
package com.zalmeza.android.fpjs_pro_internal

internal sealed class DataState {
    object Unknown : DataState()

    object Disconnected : DataState()

    object Connecting : DataState()

    object Connected : DataState()

    object Suspended : DataState()

    object Handover : DataState()

    object Disconnecting : DataState()
}
