/*
 * Provider<Long> holding one long given to its constructor. getValue returns it boxed through
 * boxedValue, and both methods rewrite the static counterA and counterB modulo 128; these counters
 * are shared by all instances.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TimestampHolder extends Provider<Long> {
    private static int counterB = 1;
    private static int counterA;

    private final long value;

    @Override
    public final Long getValue() {
        int unused = 2 % 2;
        // counterB plus 3, modulo 128, is stored in counterA before boxing.
        int counter = counterB + 3;
        counterA = counter % 128;
        if (counter % 2 != 0) {
            boxedValue();
            throw null;
        }
        return boxedValue();
    }

    public TimestampHolder(long value) {
        super(null);
        this.value = value;
    }

    private Long boxedValue() {
        int unused = 2 % 2;
        int counter = counterB + 113;
        counterA = counter % 128;
        if (counter % 2 != 0) {
            Long.valueOf(value);
            ((Object) null).hashCode();
            throw null;
        }
        Long boxed = value;
        // Chains from the counterA just written: counterA plus 1, modulo 128, goes to counterB.
        int after = counterA + 1;
        counterB = after % 128;
        int parity = after % 2;
        return boxed;
    }
}
