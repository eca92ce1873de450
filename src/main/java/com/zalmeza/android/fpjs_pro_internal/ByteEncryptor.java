/*
 * Declares encryption of bytes, reporting the result bytes or a Throwable in an Outcome.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface ByteEncryptor {
    Outcome<byte[], Throwable> encrypt(byte[] data);
}
