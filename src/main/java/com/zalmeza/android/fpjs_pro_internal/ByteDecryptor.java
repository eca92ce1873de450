/*
 * Declares decryption of bytes into an Outcome holding the result bytes or a Throwable.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface ByteDecryptor {
    Outcome<byte[], Throwable> decrypt(byte[] data);
}
