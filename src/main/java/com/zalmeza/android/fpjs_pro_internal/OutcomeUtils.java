package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;

public final class OutcomeUtils {
    public static final <V, E> V getValueOrNull(Outcome<? extends V, ? extends E> outcome) {
        if (outcome instanceof Ok) {
            return (V) ((Ok) outcome).value;
        } else if (outcome instanceof Failure) {
            return null;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
    public static final <V, E> V getValueOrDefault(Outcome<? extends V, ? extends E> outcome, V defaultValue) {
        if (outcome instanceof Ok) {
            return (V) ((Ok) outcome).value;
        } else if (outcome instanceof Failure) {
            return defaultValue;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
