/*
 * Checked exception that carries only a message string.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SdkException extends Exception {
    public SdkException(String s) {
        super(s);
    }
}
