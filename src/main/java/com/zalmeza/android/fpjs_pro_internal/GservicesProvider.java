/*
 * Supplies a content URI for the Google Services Framework gservices provider, chosen once in the
 * static initializer. SDK level 35 and above get the path ending in the prefix segment, and older
 * releases get the bare authority. getUri returns that cached string and, like the initializer,
 * updates static counters modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.Build;

/**
 * Android Google Services URI provider
 */
public final class GservicesProvider {
    private static int stateIndex = 1;
    private static int callIndex;
    private static int initCallIndex = 1;
    private static int initStateIndex;

    private static final String uri;

    public static final String getUri() {
        int i = (2 % 2);
        int i2 = callIndex;
        int i3 = ((75 & i2) + (75 | i2));
        stateIndex = (i3 % 128);
        int i4 = (i3 % 2);
        String str = uri;
        int i5 = (i2 + 75);
        stateIndex = (i5 % 128);
        if (i5 % 2 == 0) {
            throw null;
        }
        return str;
    }

    static {
        String s;
        // SDK_INT does not change while the process runs, so the URI chosen at class load stays
        // valid for every later getUri call.
        if (Build.VERSION.SDK_INT >= 35) {
            int i = (initCallIndex + 53);
            initStateIndex = (i % 128);
            int i1 = (i % 2);
            s = "content://com.google.android.gsf.gservices/prefix";
        } else {
            int i = (initCallIndex + 35);
            initStateIndex = (i % 128);
            if (i % 2 == 0) {
                int i1 = (2 % 2);
            }
            s = "content://com.google.android.gsf.gservices";
        }
        uri = s;
        int i2 = initCallIndex;
        int i3 = ((i2 & 91) + (i2 | 91));
        initStateIndex = (i3 % 128);
        if (i3 % 2 != 0) {
            throw null;
        }
    }
}
