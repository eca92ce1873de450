/*
 * Immutable triple of two strings and a count; only the count has a getter, and the two strings
 * are package-private fields read directly.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ColorEntry {
    final String first;
    final String second;
    private final int count;

    public ColorEntry(String first, String second, int count) {
        this.first = first;
        this.second = second;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }
}
