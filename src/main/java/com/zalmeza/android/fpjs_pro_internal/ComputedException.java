package com.zalmeza.android.fpjs_pro_internal;

/**
 * Thrown by ValueSourceReader for codes at or below -2000, as CodedException is for codes from
 * -1999 to -1000. ResultConverter knows it as ServiceException.
 */
public final class ComputedException extends Exception {
    private final int code;

    public ComputedException(int code) {
        this.code = code;
    }
}
