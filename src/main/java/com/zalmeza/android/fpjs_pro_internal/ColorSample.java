package com.zalmeza.android.fpjs_pro_internal;

public final class ColorSample {
    public char marker;
    public int weight;
    public int green;
    public int alpha;
    public char separator;
    public int blue;
    public int red;
}
