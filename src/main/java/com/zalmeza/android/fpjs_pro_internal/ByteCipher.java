/*
 * Declares encode and decode transforms, each taking and returning a byte array.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface ByteCipher {
    byte[] decode(byte[] data);

    byte[] encode(byte[] data);
}
