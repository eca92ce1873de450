/*
 * Supplies a random seed that is refreshed from time to time, plus a fixed integer code for each
 * data state.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.Random

internal object StateCodes {
    private var counter = 0
    private var ticketSeed = 0

    fun nextRandomSeed(): Int {
        // The first call draws a seed below the bound; later calls return that same seed until the
        // counter reaches the next multiple.
        if ((counter++) % 5827495 == 0) {
            ticketSeed = Random().nextInt(187102386)
        }
        return ticketSeed
    }

    fun stateCode(state: DataState): Int = when (state) {
        DataState.Unknown -> 0
        DataState.Disconnected -> 1
        DataState.Connecting -> 2
        DataState.Connected -> 3
        DataState.Suspended -> 4
        DataState.Handover -> 5
        DataState.Disconnecting -> 6
    }
}
