/*
 * Wraps CameraList.queryCameras as a no-argument function, so each call runs a fresh camera query.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class CameraListLoader(private val cameraList: CameraList) : () -> List<CameraInfo> {
    override fun invoke(): List<CameraInfo> {
        return load()
    }
    fun load():List<CameraInfo> {
        return cameraList.queryCameras()
    }
}
