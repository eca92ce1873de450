/*
 * Shows a non-cancelable alert asking the user to turn NFC on, and reports NFC on/off changes to
 * the caller. The NFC state arrives by two paths: a direct check through NfcStateChecker when the
 * view is created and on each resume, and a broadcast receiver for adapter state changes. The
 * receiver is registered when the view is created and unregistered when it is destroyed. Both
 * paths feed setNfcEnabled, which dismisses the current dialog once NFC is on and forwards only
 * changed values to onStateChanged. Button clicks, showing and closing are sent to analytics as
 * the NFC request popup.
 */
package com.ixrevan.sns.internal.core.presentation.nfc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Popup
import com.ixrevan.sns.internal.core.common.NfcState
import com.ixrevan.sns.internal.core.common.NfcStateChecker
import com.ixrevan.sns.internal.core.presentation.common.BaseComponent
import com.ixrevan.sns.internal.core.presentation.common.DialogController
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

internal class NfcDialog : DialogController {

    private val tag = "NfcDialog"

    /**
     * Receives true or false only when the value differs from the last one reported, never twice
     * in a row with the same value.
     */
    private val onStateChanged: ((Boolean) -> Unit)
    private val onDismiss: () -> Unit

    constructor(
        baseContext: BaseContext,
        onStateChanged: (Boolean) -> Unit,
        onDismiss: () -> Unit,
    ): super(baseContext) {
        this.onStateChanged = onStateChanged
        this.onDismiss = onDismiss
    }

    constructor(
        baseComponent: BaseComponent,
        onStateChanged: (Boolean) -> Unit,
        onDismiss: () -> Unit,
    ): super(baseComponent) {
        this.onStateChanged = onStateChanged
        this.onDismiss = onDismiss
    }

    override fun getTag(): String = tag
    /**
     * Starts as null, so the first non-null value passed to setNfcEnabled is always forwarded to
     * onStateChanged.
     */
    private var lastEnabled: Boolean? = null

    /**
     * NFC may have changed while paused, for example after returning from the screen opened by
     * openNfcSettings, so the state is checked again here. If NFC is still off, an existing but
     * hidden dialog is shown again.
     */
    override fun onResumeHook() {
        setNfcEnabled(isNfcEnabled())

        if (!isNfcEnabled()) {
            val dialog = currentDialog()
            if (dialog != null && !dialog.isShowing)
                dialog.show()
        }
    }

    override fun onCreateViewHook() {
        setNfcEnabled(isNfcEnabled())
        try {
            logDebug("Registering NFC receiver.")
            // Registered on the application context, and onDestroyViewHook unregisters from that
            // same context. A failure here is only logged, and the dialog then depends on the
            // checks in onCreateViewHook and onResumeHook.
            ContextCompat.registerReceiver(
                context.applicationContext,
                stateReceiver,
                IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED),
                ContextCompat.RECEIVER_EXPORTED,
            )
            logDebug("NFC receiver registered successfully.")
        } catch (e: Throwable) {
            logError("Receiver registering error", e)
        }
    }

    override fun onDestroyViewHook() {
        super.onDestroyViewHook()

        try {
            logDebug("Unregistering NFC receiver.")
            // Android's unregisterReceiver throws if the receiver was never registered, for
            // example after a failed registration above. That error is caught and logged.
            context.applicationContext.unregisterReceiver(stateReceiver)
            logDebug("NFC receiver unregistered successfully.")
        } catch (e: Throwable) {
            logError("Receiver unregistering error", e)
        }
    }

    override fun hideDialog() {
        super.hideDialog()
    }

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) {
                // A missing extra defaults to STATE_OFF. Both transitional states count as
                // disabled, so only STATE_ON dismisses the dialog. If lastEnabled is false,
                // TURNING_ON triggers no callback and the following ON forwards true.
                when (intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)) {
                    NfcAdapter.STATE_OFF -> setNfcEnabled(false)
                    NfcAdapter.STATE_TURNING_ON -> setNfcEnabled(false)
                    NfcAdapter.STATE_ON -> setNfcEnabled(true)
                    NfcAdapter.STATE_TURNING_OFF -> setNfcEnabled(false)
                }
            }
        }
    }

    fun isNfcEnabled(): Boolean = NfcStateChecker.nfcState(context) == NfcState.NfcStateEnabled

    /**
     * The dialog is dismissed on every true, whether or not the value changed. The callback fires
     * only on a change, and null is ignored for both.
     */
    fun setNfcEnabled(enabled: Boolean?) {
        if (enabled == true) {
            currentDialog()?.dismiss()
        }
        if (enabled != null && lastEnabled != enabled) {
            lastEnabled = enabled
            onStateChanged(enabled)
        }
    }

    override fun createDialog(dictionary: DynamicRepository.Dictionary): AlertDialog {
        return SNSAlertDialogBuilder(activity).apply {
            // Back presses and outside touches cannot close it, so it closes only through the two
            // buttons or the dismissal in setNfcEnabled.
            setCancelable(false)
            setTitle(dictionary.getString("sns_dialog_nfc_title"))
            setMessage(dictionary.getString("sns_dialog_nfc_message"))
            setPositiveButton(
                dictionary.getString("sns_dialog_nfc_action_settings")
            ) { _, _ ->
                analyticsDelegate.trackPopupClick(
                    screen = screenInfo().screen,
                    step = screenInfo().idDocSetType,
                    action = Control.SettingsButton,
                    data = analyticsParams,
                    popup = Popup.NfcRequestPopup
                )
                // The dialog is left to the click handling. When the user returns, onResumeHook
                // re-checks NFC and dismisses or re-shows the dialog.
                openNfcSettings()
            }
            setNegativeButton(dictionary.getString("sns_alert_action_dismiss")) { _, _ ->
                logDebug("MRTD screen: canceled - NFC disabled")
                analyticsDelegate.trackPopupClick(
                    screen = screenInfo().screen,
                    step = screenInfo().idDocSetType,
                    action = Control.DismissButton,
                    data = analyticsParams,
                    popup = Popup.NfcRequestPopup
                )
                // The caller decides what dismissing means, and NFC remains off.
                onDismiss()
            }
        }.create()
    }

    override fun trackDialogShown(dialog: DialogInterface) {
        analyticsDelegate.trackPopupShown(
            screen = screenInfo().screen,
            step = screenInfo().idDocSetType,
            data = analyticsParams,
            popup = Popup.NfcRequestPopup
        )
    }

    override fun trackDialogClosed(dialog: DialogInterface) {
        analyticsDelegate.trackPopupClosed(
            screen = screenInfo().screen,
            step = screenInfo().idDocSetType,
            data = analyticsParams,
            popup = Popup.NfcRequestPopup
        )
    }

    fun openNfcSettings() {
        val intent = Intent(Settings.ACTION_NFC_SETTINGS)
        // Required when starting an activity from a context that may not be an activity. It also
        // puts the settings screen in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * Recomputed on every access, so fromScreen always reflects the current screenInfo.
     */
    private val analyticsParams: Map<String, Any?>
        get() = mapOf("fromScreen" to screenInfo().screen)
}
