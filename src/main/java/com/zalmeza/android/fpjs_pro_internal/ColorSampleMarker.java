/*
 * Mutable record of two characters, an offset and a count, all public and zero by default.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ColorSampleMarker {
    public char marker;
    public int offset;
    public char suffix;
    public int count;
}
