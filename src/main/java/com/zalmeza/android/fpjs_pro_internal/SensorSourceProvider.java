package com.zalmeza.android.fpjs_pro_internal;

/**
 * Declares a source that yields a PointGrid.
 */
public interface SensorSourceProvider {
    PointGrid getGrid();
}
