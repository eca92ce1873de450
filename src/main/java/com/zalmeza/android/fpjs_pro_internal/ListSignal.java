/*
 * Wraps a list of InputDeviceData captured at construction, and getValue returns that same
 * reference through readItems while stepping two static counters in 0..127. Separately, the static
 * uptimeNoise keeps one call counter and one cached SystemClock uptime that every caller shares.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.SystemClock;

import java.util.List;

public final class ListSignal extends Provider<List<InputDeviceData>> {
    public static int uptimeValue;
    public static int uptimeCalls;
    private static int guardState = 1;
    private static int guardIndex;
    private final List<InputDeviceData> items;

    @Override
    public final List<InputDeviceData> getValue() {
        int unused = 2 % 2;
        int guard = guardIndex;
        // ((g | 0x77) << 1) - (g ^ 0x77) is g + 0x77, so a guardIndex of 0 yields 119.
        int next = ((guard | 0x77) << 1) - (guard ^ 0x77);
        guardState = next % 128;
        int parity = next % 2;
        List<InputDeviceData> items = readItems();
        int current = guardIndex;
        int following = ((current | 0x37) << 1) - (current ^ 0x37);
        guardState = following % 128;
        int followingParity = following % 2;
        return items;
    }

    public ListSignal(List<InputDeviceData> items) {
        super(null);
        this.items = items;
    }

    private List<InputDeviceData> readItems() {
        int unused = 2 % 2;
        int guard = guardIndex;
        int next = guard + 21;
        guardState = next % 128;
        int parity = next % 2;
        List<InputDeviceData> items = this.items;
        // This uses the guardIndex read before the first update, so guardState ends as guardIndex
        // + 69 and the earlier guardIndex + 21 result is discarded.
        int following = guard + 69;
        guardState = following % 128;
        int followingParity = following % 2;
        return items;
    }

    // Returns a cached uptime value, refreshed only once every 9917196 calls.
    public static int uptimeNoise() {
        int calls = uptimeCalls;
        // Call 0 refreshes, calls 1 through 9917195 return the cached value, and call 9917196
        // refreshes again; the counter is incremented before the return either way.
        int remainder = calls % 9917196;
        uptimeCalls = calls + 1;
        if (remainder != 0) {
            return uptimeValue;
        }
        // uptimeMillis is a long, and the int cast keeps only its low 32 bits, so the stored value
        // turns negative after about 24.8 days of uptime.
        return uptimeValue = (int) SystemClock.uptimeMillis();
    }
}
