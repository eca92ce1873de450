/*
 * describe returns an empty string after advancing a static counter that every caller shares.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class HelperState {
    // Counters driving the opaque branch check
    private static int opaqueCounter = 1;
    private static int opaqueState;

    public static final String describe() {
        int unused = 2 % 2;
        int step = opaqueState + 97;
        opaqueCounter = step % 128;
        if (step % 2 == 0) {
            int trap = 3 / 0;
        }
        return "";
    }
}
