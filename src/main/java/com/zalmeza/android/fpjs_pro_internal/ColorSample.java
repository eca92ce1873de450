/*
 * Mutable holder of two characters, each with a row and column, plus an index; every field is
 * public and starts at zero.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ColorSample {
    public char first;
    public int index;
    public int firstRow;
    public int firstColumn;
    public char second;
    public int secondRow;
    public int secondColumn;
}
