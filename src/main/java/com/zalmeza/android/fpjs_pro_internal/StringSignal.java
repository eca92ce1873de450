/*
 * Wraps a String set at construction and returns it from getValue through readValue. getValue sets
 * guardState to guardIndex + 5 and throws if that sum is even. readValue then sets guardIndex to
 * guardState + 19 and throws if that sum is odd.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StringSignal extends Provider<String> {
    private static int guardState = 1;
    private static int guardIndex;
    private final String value;

    @Override
    public final String getValue() {
        int unused = 2 % 2;
        int next = guardIndex + 5;
        guardState = next % 128;
        if (next % 2 == 0) {
            readValue();
            ((Object) null).hashCode();
            throw null;
        }
        return readValue();
    }

    public StringSignal(String value) {
        super(null);
        this.value = value;
    }

    private String readValue() {
        int unused = 2 % 2;
        int current = guardState;
        // This guardIndex write is overwritten at the following step, because both steps read the
        // same current value.
        int next = current + 81;
        guardIndex = next % 128;
        int parity = next % 2;
        String value = this.value;
        // Starting from guardIndex 0: getValue gives 5, and readValue gives 24; guardIndex stays
        // even, so neither throw is reached.
        int following = current + 19;
        guardIndex = following % 128;
        if (following % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return value;
    }
}
