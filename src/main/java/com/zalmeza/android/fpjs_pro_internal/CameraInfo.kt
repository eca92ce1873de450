/*
 * Holds three text attributes that describe one camera.
 */
package com.zalmeza.android.fpjs_pro_internal

data class CameraInfo(
    val cameraName: String,
    val cameraType: String,
    val cameraOrientation: String
) {

    /**
     * Builds the same text a data class would generate, with the fields in declaration order.
     */
    override fun toString(): String {
        return "CameraInfo(" +
            "cameraName=$cameraName, " +
            "cameraType=$cameraType, " +
            "cameraOrientation=$cameraOrientation" +
            ")"
    }
}
