package com.zalmeza.android.fpjs_pro_internal

/**
 * @suppress
 */
public sealed class LocationPermission {
    /**
     * @suppress
     */
    public object FineLocation : LocationPermission()

    /**
     * @suppress
     */
    public object CoarseLocation : LocationPermission()

    /**
     * @suppress
     */
    public object Default : LocationPermission()
}
