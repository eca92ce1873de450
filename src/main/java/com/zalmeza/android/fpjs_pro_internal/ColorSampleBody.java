/*
 * Mutable box holding one public int, zero until assigned.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ColorSampleBody {
    public int value;
}
