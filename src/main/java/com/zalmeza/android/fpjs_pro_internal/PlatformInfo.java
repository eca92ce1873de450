package com.zalmeza.android.fpjs_pro_internal;

import android.os.Build;

/**
 * Fixes two strings once at class load and hands them out through getters that also step shared
 * static counters. The main value depends on the running API level: from level 35 up it joins a
 * prefix and a suffix from StateSingletons, below that it is the prefix alone. The fallback is
 * read from its own entry regardless of level.
 */
public final class PlatformInfo {

    // Rolling counters advanced on every read
    private static int readIndex = 1;

    private static int readOffset;

    private static int initOffset;

    private static final String value;

    private static final String fallback;

    private static int initIndex;

    static {
        initIndex = 1;
        String str;
        // SDK_INT is read once here, so the choice cannot change while the class stays loaded.
        if (Build.VERSION.SDK_INT >= 35) {
            int next = initIndex + 83;
            initOffset = next % 128;
            if (next % 2 != 0) {
                String unused = StateSingletons.ValuePrefix.INSTANCE.getValue()
                        + StateSingletons.ValueSuffix.INSTANCE.getValue();
                throw null;
            }
            str = StateSingletons.ValuePrefix.INSTANCE.getValue() + StateSingletons.ValueSuffix.INSTANCE.getValue();
        } else {
            str = StateSingletons.ValuePrefix.INSTANCE.getValue();
            int index = initIndex;
            // ((a | b) << 1) - (a ^ b) equals a + b, so this is initIndex + 21, which is 22 on
            // first load.
            int next = ((index | 21) << 1) - (index ^ 21);
            initOffset = next % 128;
            int parity = next % 2;
        }
        int zero = 2 % 2;
        value = str;
        fallback = StateSingletons.FallbackValue.INSTANCE.getValue();
        int after = initOffset + 3;
        initIndex = after % 128;
        int afterParity = after % 2;
    }

    public static final String getFallback() {
        int zero = 2 % 2;
        int index = readIndex;
        int next = ((index | 27) << 1) - (index ^ 27);
        int offset = readOffset = next % 128;
        int parity = next % 2;
        String result = fallback;
        int after = offset + 107;
        readIndex = after % 128;
        if (after % 2 == 0) {
            int fault = 87 / 0;
        }
        return result;
    }

    public static final String getValue() {
        int zero = 2 % 2;
        int index = readIndex;
        int next = ((index | 23) << 1) - (index ^ 23);
        readOffset = next % 128;
        int parity = next % 2;
        String result = value;
        // Unlike getFallback, this leaves readIndex untouched and only rewrites readOffset, using
        // the index read at entry.
        int after = index + 93;
        readOffset = after % 128;
        int afterParity = after % 2;
        return result;
    }
}
