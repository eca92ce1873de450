/*
 * Gets write-system-settings access by showing a dialog that sends the user to the system settings
 * screen, then calls onGranted once they come back with access. requestPermission is the entry
 * point. The dialog's positive button arms a waiting flag, and onResume consumes that flag after
 * the user returns. Both flags are properties delegated to booleanArgument, and hasShownInSession
 * limits the dialog to one showing.
 */
package com.ixrevan.sns.internal.core.presentation.android

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.core.analytics.PermissionPayload
import com.ixrevan.sns.internal.core.presentation.common.DialogController
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

internal class SystemSettingsDialog(
    baseContext: BaseContext,
    private val onGranted: () -> Unit,
    private val onDontShow: () -> Unit,
) :
    DialogController(baseContext) {

    override val featureName: String = "SystemSettings"

    // Флаг, чтобы диалог показывался только один раз в рамках сессии
    var hasShownInSession by booleanArgument("SYSTEM_SETTINGS_HAS_SHOWN", false)

    // Флаг, чтобы после возврата из настроек проверить разрешение
    private var waitingForReturnFromSettings by booleanArgument("SYSTEM_SETTINGS_WAITING_FOR_RETURN", false)

    /**
     * Asks the system on every read with no caching, so the value always reflects the current
     * grant.
     */
    val canWriteSystemSettings: Boolean
        get() = Settings.System.canWrite(context)

    /**
     * The flag is cleared before the check, so each trip to settings triggers at most one check.
     * If the user returns without granting, no callback runs.
     */
    override fun onResume() {
        if (waitingForReturnFromSettings) {
            waitingForReturnFromSettings = false

            if (canWriteSystemSettings) {
                onGranted()
            }
        }
    }

    // Публичный метод для запроса разрешения
    fun requestPermission() {
        // Если разрешение уже есть, сразу сообщаем об этом
        if (canWriteSystemSettings) {
            // If access is already granted, the callback runs at once and hasShownInSession stays
            // untouched, so a later call can still show the dialog.
            onGranted()
            return
        }

        // Если диалог уже был показан в этой сессии, не показываем снова
        if (hasShownInSession) {
            return
        }

        // The flag is set before showing, so repeated calls in the same session return early even
        // if the user cancelled.
        hasShownInSession = true
        showDialog()
    }

    fun getPermissionState(): Map<String, Boolean> {
        // With no fragment context, this returns an empty map instead of reading
        // canWriteSystemSettings. Otherwise it returns a single entry keyed by the payload value.
        if (fragment.context == null) return emptyMap()

        return mapOf(
            PermissionPayload.WRITE_SYSTEM_SETTINGS.value to canWriteSystemSettings
        )
    }

    /**
     * Only the positive button leads toward onGranted, and only indirectly through onResume. The
     * negative button reports onDontShow, and the neutral button simply closes the dialog.
     */
    override fun createDialog(dictionary: DynamicRepository.Dictionary): AlertDialog =
        SNSAlertDialogBuilder(context)
            .setMessage(dictionary.getString("sns_alert_lackOfSettingsPermissions"))
            .setPositiveButton(dictionary.getString("sns_alert_action_ok")) { _, _ ->
                waitingForReturnFromSettings = true
                // The "package:" URI opens this app's own entry on the write-settings screen. The
                // waiting flag is set first so that the resume after returning performs the check.
                activity.startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${activity.packageName}")))
            }
            .setNegativeButton(dictionary.getString("sns_alert_action_dont_show")) { _, _ ->
                onDontShow()
            }
            .setNeutralButton(dictionary.getString("sns_alert_action_cancel")) { _, _ -> }
            .create()

    companion object
}
