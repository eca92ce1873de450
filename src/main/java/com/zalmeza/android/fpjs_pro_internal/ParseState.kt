/*
 * A closed set of four singleton states, compared by identity.
 */
package com.zalmeza.android.fpjs_pro_internal

sealed class ParseState {
    object StartState : ParseState()
    object EndState : ParseState()
    object MidState : ParseState()
    object FailedState : ParseState()
}
