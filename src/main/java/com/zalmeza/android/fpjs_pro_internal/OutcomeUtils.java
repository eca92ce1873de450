/*
 * Reads the value out of an Outcome: Success yields its value, and Err yields null or a
 * caller-supplied default.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;

public final class OutcomeUtils {
    /**
     * A null outcome matches neither instanceof check and so throws NoWhenBranchMatchedException.
     */
    public static final <V, E> V getValueOrNull(Outcome<? extends V, ? extends E> outcome) {
        if (outcome instanceof Success) {
            return (V) ((Success) outcome).value;
        } else if (outcome instanceof Err) {
            return null;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
    /**
     * defaultValue is used only for Err; a Success holding null still returns null.
     */
    public static final <V, E> V getValueOrDefault(Outcome<? extends V, ? extends E> outcome, V defaultValue) {
        if (outcome instanceof Success) {
            return (V) ((Success) outcome).value;
        } else if (outcome instanceof Err) {
            return defaultValue;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
