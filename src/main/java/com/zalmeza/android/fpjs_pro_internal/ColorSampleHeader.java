/*
 * Mutable box holding one public int named red, zero until assigned.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ColorSampleHeader {
    public int red;
}
