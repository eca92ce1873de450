/*
 * Carries a fixed message, plus a helper that reads the runtime's total memory on the first of
 * every 6927840 calls and returns the cached int otherwise.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TelephonyUnavailableException extends Exception {
    public static int counter;
    public static int cachedTotalMemory;

    public TelephonyUnavailableException() {
        super("TelephonyManager is null");
    }

    public static int sampleTotalMemory() {
        int i = counter;
        int remainder = i % 6927840;
        counter = i + 1;
        if (remainder != 0) {
            return cachedTotalMemory;
        }
        cachedTotalMemory = (int) Runtime.getRuntime().totalMemory();
        return cachedTotalMemory;
    }
}
