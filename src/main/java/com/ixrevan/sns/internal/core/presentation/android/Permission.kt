/*
 * Describes each permission the SDK can ask for as a parcelable value that holds a display name, a
 * manifest permission string (or null) and an analytics payload. The sealed hierarchy limits the
 * values to the four singleton objects plus NotificationPermission instances. AlertPermission adds
 * a dictionary key for the message shown when the permission is missing. BasePermission adds
 * nothing, so NotificationPermission carries no such key.
 */
package com.ixrevan.sns.internal.core.presentation.android

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Parcelable
import com.ixrevan.sns.internal.core.analytics.PermissionPayload
import kotlinx.parcelize.Parcelize

internal sealed class Permission(
    val name: String,
    val permission: String?,
    val payload: PermissionPayload
) : Parcelable {

    sealed class BasePermission(
        name: String,
        permission: String?,
        payload: PermissionPayload
    ) : Permission(name, permission, payload)

    sealed class AlertPermission(
        name: String,
        permission: String?,
        payload: PermissionPayload,
        val alertKey: String
    ) : Permission(name, permission, payload)

    @Parcelize
    object CameraPermission : AlertPermission(
        name = "Camera",
        permission = Manifest.permission.CAMERA,
        payload = PermissionPayload.CAMERA_PERMISSION,
        alertKey = "sns_alert_lackOfCameraPermissions"
    )

    @Parcelize
    object MicrophonePermission : AlertPermission(
        name = "Microphone",
        permission = Manifest.permission.RECORD_AUDIO,
        payload = PermissionPayload.MICROPHONE_PERMISSION,
        alertKey = "sns_alert_lackOfMicrophonePermissions"
    )

    /**
     * Fine and coarse location share the same payload and alert key, so analytics and the
     * missing-permission message do not tell them apart.
     */
    @Parcelize
    object FineLocationPermission : AlertPermission(
        name = "FineLocation",
        permission = Manifest.permission.ACCESS_FINE_LOCATION,
        payload = PermissionPayload.LOCATION_PERMISSION,
        alertKey = "sns_alert_lackOfLocationPermissions"
    )

    @Parcelize
    object CoarseLocationPermission : AlertPermission(
        name = "CoarseLocation",
        permission = Manifest.permission.ACCESS_COARSE_LOCATION,
        payload = PermissionPayload.LOCATION_PERMISSION,
        alertKey = "sns_alert_lackOfLocationPermissions"
    )

    /**
     * InlinedApi is suppressed because POST_NOTIFICATIONS is read only when SDK_INT is at least
     * TIRAMISU. On older devices permission is null, and it is evaluated separately for each
     * instance.
     */
    @SuppressLint("InlinedApi")
    @Parcelize
    data class NotificationPermission(
        val channelId: String
    ) : BasePermission(
        name = "Notifications_${channelId}",
        permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else null,
        payload = PermissionPayload.NOTIFICATIONS
    ) {
        // This replaces the data class default and prints only the channel id, not name,
        // permission or payload.
        override fun toString(): String = "Notifications(channelId=$channelId)"
    }
}
