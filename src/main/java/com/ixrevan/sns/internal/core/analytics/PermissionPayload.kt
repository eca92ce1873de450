package com.ixrevan.sns.internal.core.analytics

/**
 * The name a permission is reported under. Permissions that share a payload are reported as one.
 */
internal enum class PermissionPayload(val value: String) {
    CAMERA_PERMISSION("camera"),
    MICROPHONE_PERMISSION("microphone"),
    LOCATION_PERMISSION("location"),
    NOTIFICATIONS("notifications"),
    WRITE_SYSTEM_SETTINGS("writeSystemSettings"),
}
