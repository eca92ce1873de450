package com.zalmeza.android.fpjs_pro_internal;

/**
 * Supplies the total memory and the total storage, in bytes (MemoryStats).
 */
public interface TimeRangeProvider {

    long getTotalMemory();

    long getTotalStorage();
}
