/*
 * Holds a String fixed at construction and returns it from the getValue override through the
 * private readValue helper. Both methods also step two static counters that every instance shares,
 * each kept in 0..127 by % 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ConstantStringSignal extends Provider<String> {
    private static int guardIndex;
    private static int guardState = 1;
    private final String value;

    @Override
    public final String getValue() {
        int unused = 2 % 2;
        int guard = guardIndex;
        // (g & 0x47) + (g | 0x47) equals g + 0x47, because a + b = (a & b) + (a | b); with
        // guardIndex 0, next is 71 and guardState becomes 71.
        int next = (guard & 0x47) + (guard | 0x47);
        guardState = next % 128;
        int parity = next % 2;
        String value = readValue();
        int following = guardState + 113;
        guardIndex = following % 128;
        if (following % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return value;
    }

    public ConstantStringSignal(String value) {
        super(null);
        this.value = value;
    }

    private String readValue() {
        int unused = 2 % 2;
        int guard = guardIndex;
        int next = guard + 117;
        guardState = next % 128;
        int parity = next % 2;
        String value = this.value;
        int following = ((guard | 0x5f) << 1) - (guard ^ 0x5f);
        guardState = following % 128;
        int followingParity = following % 2;
        return value;
    }
}
