/*
 * Wraps one string as a Provider whose getValue returns the stored reference through readValue.
 * Both methods recompute the static flowState from the static flowSeed modulo 128, so these
 * counters are shared by every instance.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StringHolder extends Provider<String> {
    private static int flowState = 1;
    private static int flowSeed;
    private final String value;

    public StringHolder(String value) {
        super(null);
        this.value = value;
    }

    @Override
    public final String getValue() {
        int zero = 2 % 2;
        int seed = StringHolder.flowSeed;
        // The sum (seed & 0x6b) + (seed | 0x6b) equals seed + 107; with seed 0 it gives 107, which
        // is odd.
        int next = (seed & 0x6b) + (seed | 0x6b);
        flowState = next % 128;
        if (next % 2 == 0) {
            readValue();
            ((Object) null).hashCode();
            throw null;
        }
        return readValue();
    }

    private String readValue() {
        int zero = 2 % 2;
        int seed = StringHolder.flowSeed;
        // The expression (seed ^ 0x79) + ((seed & 0x79) << 1) equals seed + 121; with seed 0 it
        // gives 121.
        int next = (seed ^ 0x79) + ((seed & 0x79) << 1);
        flowState = next % 128;
        int parity = next % 2;
        String value = this.value;
        if (parity == 0) {
            int trap = 75 / 0;
        }
        return value;
    }
}
