/*
 * Immutable pairing of a string value with a long timestamp, both set by the constructor. getValue
 * and getTimestamp return the fields and update the static callIndex and stateIndex, which all
 * instances share, each as a sum modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TimestampedValue {
    private static int callIndex;
    private final String value;
    private static int stateIndex = 1;
    private final long timestamp;

    public TimestampedValue(String value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public final String getValue() {
        int i = (2 % 2);
        int i2 = callIndex;
        int i3 = (((i2 | 83) << 1) - (i2 ^ 83));
        int i4 = (i3 % 128);
        stateIndex = i4;
        int i5 = (i3 % 2);
        String str = this.value;
        // Builds on the stateIndex just computed, so callIndex ends as (callIndex + 83 + 107) %
        // 128.
        int i6 = (((i4 | 107) << 1) - (i4 ^ 107));
        callIndex = (i6 % 128);
        if (i6 % 2 != 0) {
            int i7 = (62 / 0);
        }
        return str;
    }

    public final long getTimestamp() {
        int i = (2 % 2);
        int i2 = callIndex;
        // Equivalent to callIndex + 47; e.g. callIndex 0 leaves stateIndex at 47.
        int i3 = (((i2 | 47) << 1) - (i2 ^ 47));
        stateIndex = (i3 % 128);
        if (i3 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        long j = this.timestamp;
        // Uses the callIndex read on entry, so the earlier stateIndex write does not feed this
        // sum.
        int i4 = ((i2 & 61) + (i2 | 61));
        stateIndex = (i4 % 128);
        if (i4 % 2 == 0) {
            throw null;
        }
        return j;
    }
}
