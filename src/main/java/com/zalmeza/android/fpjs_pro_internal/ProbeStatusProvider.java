package com.zalmeza.android.fpjs_pro_internal;

/**
 * Declares a supplier of a ProbeStatus.
 */
public interface ProbeStatusProvider {
    ProbeStatus getStatus();
}
