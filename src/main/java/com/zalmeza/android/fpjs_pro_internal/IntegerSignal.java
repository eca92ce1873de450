/*
 * Wraps an int fixed at construction and returns it boxed from getValue through readValue.
 * readValue throws when guardState + 93 is odd, and getValue throws when guardIndex + 119 is even.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class IntegerSignal extends Provider<Integer> {
    private static int guardState = 1;
    private static int guardIndex;
    private final int value;

    @Override
    public final Integer getValue() {
        int unused = 2 % 2;
        int guard = guardIndex;
        int next = (guard & 1) + (guard | 1);
        guardState = next % 128;
        int parity = next % 2;
        Integer value = readValue();
        int following = guardIndex + 119;
        guardState = following % 128;
        if (following % 2 == 0) {
            throw null;
        }
        return value;
    }

    public IntegerSignal(int value) {
        super(null);
        this.value = value;
    }

    private Integer readValue() {
        int unused = 2 % 2;
        int current = guardState;
        // ((c | 0x5d) << 1) - (c ^ 0x5d) equals c + 0x5d, since a + b = 2(a | b) - (a ^ b); with
        // guardState 1 this gives 94.
        int next = ((current | 0x5d) << 1) - (current ^ 0x5d);
        guardIndex = next % 128;
        int parity = next % 2;
        int value = this.value;
        if (parity != 0) {
            Integer.valueOf(value);
            ((Object) null).hashCode();
            throw null;
        }
        return value;
    }
}
