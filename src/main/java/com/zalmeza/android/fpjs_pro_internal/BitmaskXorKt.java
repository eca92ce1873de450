package com.zalmeza.android.fpjs_pro_internal;

public class BitmaskXorKt {
    // XORs every byte whose index bit is set in the mask with the given key byte
    public static void xorWithMask(byte[] data, byte key, long mask) {
        for (int index = 0; index < data.length; index++) {
            // Java masks long shift counts to six bits, so byte 64 reuses bit 0.
            if (((1L << index) & mask) != 0L) {
                data[index] ^= key;
            }
        }
    }
}
