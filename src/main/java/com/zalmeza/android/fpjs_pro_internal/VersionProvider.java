/*
 * Contract for an object that reports a version string.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface VersionProvider {
    String getVersion();
}
