/*
 * Immutable pair of key and value strings. getValue returns the value after a comparison that
 * mixes System.identityHashCode(this) with a ResultUtils.nextTick value.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KeyValuePair2 {
    private final String key;

    private final String value;

    private static int counterB = 1;
    private static int counterA;

    public KeyValuePair2(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getValue() {
        int unused = 2 % 2;
        int identity = System.identityHashCode(this);
        int maskedIdentity = ~(~identity | 0xbaa48537);
        int notSeed = ~ResultUtils.nextTick();
        // -(-x) is x, and (A & n | A ^ n) equals A | n, so scaled is (0xe7fdef77 | notSeed) * 184
        // in wrapping int arithmetic.
        int scaled = -(-((0xe7fdef77 & notSeed | 0xe7fdef77 ^ notSeed) * 184));
        int right1 = (0x3ae4084 & scaled) + (scaled | 0x3ae4084);
        int combined = ~(notSeed & 0x85b1af66 | notSeed ^ 0x85b1af66) | 0x80a12d66;
        int right2 = (combined & 0x624c4011 | combined ^ 0x624c4011) * 184;
        // Integrity check on the object identity; fails by throwing.
        if (-510287749 - ~((maskedIdentity & 0x584000 | maskedIdentity ^ 0x584000) * 529)
                + (~(identity & 0xbaa48537 | 0xbaa48537 ^ identity) | 0xb2f8c431) * 529
                > (right1 & right2) + (right2 | right1)) {
            throw null;
        }
        String str = value;
        // counterA plus 119, modulo 128, becomes counterB.
        int counter = counterA + 119;
        counterB = counter % 128;
        if (counter % 2 == 0) {
            int crash = 18 / 0;
        }
        return str;
    }
}
