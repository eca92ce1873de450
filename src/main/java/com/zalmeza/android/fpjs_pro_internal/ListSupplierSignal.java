/*
 * Wraps a list of CameraInfo set at construction and returns that reference from getValue through
 * readItems. Starting from guardState 1, getValue sets guardIndex to 58 and readItems sets
 * guardState to 177 % 128 = 49. An odd guardState keeps both throwing branches untaken.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class ListSupplierSignal extends Provider<List<CameraInfo>> {
    private static int guardState = 1;
    private static int guardIndex;
    private final List<CameraInfo> items;

    @Override
    public final List<CameraInfo> getValue() {
        int unused = 2 % 2;
        int next = guardState + 57;
        guardIndex = next % 128;
        int parity = next % 2;
        List<CameraInfo> items = readItems();
        if (parity != 0) {
            int failure = 86 / 0;
        }
        return items;
    }

    public ListSupplierSignal(List<CameraInfo> items) {
        super(null);
        this.items = items;
    }

    private List<CameraInfo> readItems() {
        int unused = 2 % 2;
        int next = guardIndex + 119;
        guardState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return items;
    }
}
