/*
 * Immutable pair of a key string and a value string set by the constructor. getKey and getValue
 * return them and also update the static callIndex and stateIndex, which every instance shares.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KeyValuePair {
    private final String key;
    private static int callIndex = 1;
    private static int stateIndex;
    private final String value;

    public KeyValuePair(String str, String str2) {
        this.key = str;
        this.value = str2;
    }

    public final String getKey() {
        int i = (2 % 2);
        int i2 = stateIndex;
        // Equivalent to stateIndex + 123, stored modulo 128 in callIndex.
        int i3 = (((i2 | 123) << 1) - (i2 ^ 123));
        callIndex = (i3 % 128);
        if (i3 % 2 == 0) {
            throw null;
        }
        return this.key;
    }

    public final String getValue() {
        int i = (2 % 2);
        int i2 = callIndex;
        int i3 = ((i2 & 37) + (i2 | 37));
        int i4 = stateIndex = (i3 % 128);
        int i5 = (i3 % 2);
        String str = this.value;
        // Builds on the stateIndex just written, so callIndex ends as (callIndex + 37 + 11) % 128.
        int i6 = (i4 + 11);
        callIndex = (i6 % 128);
        int i7 = (i6 % 2);
        return str;
    }
}
