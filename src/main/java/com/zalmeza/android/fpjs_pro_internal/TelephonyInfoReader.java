/*
 * Exposes native methods; three public wrappers first check
 * NativeLibraryLoader.INSTANCE.isAvailable() and throw FingerprintException2 with an empty message
 * and null cause when it is false, while the public native methods are called directly.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.content.Context;
import android.telephony.CellInfo;

import java.util.List;

public final class TelephonyInfoReader {
    public static boolean isAvailable() {
        return NativeLibraryLoader.INSTANCE.isAvailable();
    }

    public final int readInt() {
        if (!isAvailable()) {
            throw new FingerprintException2("", null);
        }
        return N14263A23323();
    }

    public final int[] readNativeIntArray() {
        if (!isAvailable()) {
            throw new FingerprintException2("", null);
        }
        return component8();
    }

    public final int[] readNativeIntArrayB() {
        if (!isAvailable()) {
            throw new FingerprintException2("", null);
        }
        return rP23717();
    }

    private native int N14263A23323();

    private native int[] component8();

    private native int[] rP23717();

    /**
     * These public natives have no availability check; if no native implementation is linked, the
     * JVM throws UnsatisfiedLinkError on the call.
     */
    public final native String D8871(Context context);

    public final native String[] component13();

    public final native FileTimes component5(String path, Class<FileTimes> type);

    public final native List<String> component9(List<String> list);

    public final native List<CellInfo> sG29839(Context context);

    public final native int[] setPivotYN16904(Context context);

    public final native Integer setTopP6481();

    public final native String vD14832N6715();
}
