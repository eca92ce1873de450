/*
 * Contract for an object that reports a count, a name and a CpuInfo.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface CellInfoSource {
    int getCount();
    String getName();
    CpuInfo getCpuInfo();
}
