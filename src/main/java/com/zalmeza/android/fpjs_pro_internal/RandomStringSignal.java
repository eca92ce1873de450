/*
 * Wraps a String set at construction and returns it from getValue through readValue, updating two
 * static counters in 0..127. The static randomNoise works apart from any instance: it shares one
 * call counter and one cached random int with every caller.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Random;

public final class RandomStringSignal extends Provider<String> {
    private static int guardState = 1;
    public static int randomCalls;
    private static int guardIndex;
    public static int randomValue;
    private final String value;

    @Override
    public final String getValue() {
        int unused = 2 % 2;
        int current = guardState;
        // (c & 9) + (c | 9) equals c + 9, so guardState 1 gives guardIndex 10.
        int next = (current & 9) + (current | 9);
        guardIndex = next % 128;
        int parity = next % 2;
        String value = readValue();
        int guard = guardIndex;
        int following = ((guard | 0x7b) << 1) - (guard ^ 0x7b);
        guardState = following % 128;
        int followingParity = following % 2;
        return value;
    }

    public RandomStringSignal(String value) {
        super(null);
        this.value = value;
    }

    private String readValue() {
        int unused = 2 % 2;
        int current = guardState;
        int next = (current & 0x17) + (current | 0x17);
        guardIndex = next % 128;
        int parity = next % 2;
        String value = this.value;
        // This uses the same guardState read as the previous step, so the guardIndex set two lines
        // up is overwritten with guardState + 31.
        int following = (current & 0x1f) + (current | 0x1f);
        guardIndex = following % 128;
        if (following % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return value;
    }

    // Returns a cached random value, redrawn only once every 8701414 calls.
    public static int randomNoise() {
        int calls = randomCalls;
        // Call 0 draws, calls 1 through 8701413 return the cached randomValue, and call 8701414
        // draws again.
        int remainder = calls % 8701414;
        randomCalls = calls + 1;
        if (remainder != 0) {
            return randomValue;
        }
        // A newly seeded Random is built on each redraw, and nextInt(106818905) returns a value
        // from 0 to 106818904 inclusive.
        return randomValue = new Random().nextInt(106818905);
    }
}
