package com.zalmeza.android.fpjs_pro_internal;

/**
 * Supplies a range as a long start and a long end.
 */
public interface TimeRangeProvider {

    long getEnd();

    long getStart();
}
