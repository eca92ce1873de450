/*
 * Shows a non-cancelable alert whose visibility follows the state of ExitConfirmationViewModel.
 * observeState maps StateShowing to show() and StateIdle to dismiss(). createDialog takes its
 * message and button labels from the Dictionary it is given. Each button records a click with
 * analyticsDelegate, then calls the view model's confirm or cancel, which clear the showing flag
 * and so lead back to dismiss(). Show, dismiss and both clicks are reported with the same screen,
 * document-set type, extra map and popup.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Popup
import com.ixrevan.sns.internal.core.presentation.common.DialogController
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicData.Dictionary

internal class ExitConfirmationDialog(baseContext: BaseContext, viewModel: () -> ExitConfirmationViewModel) : DialogController(baseContext) {

    private val analyticsName = "MrtdExitConfirmation"

    /**
     * The factory runs only on first access, not in the constructor, and every later access reuses
     * that same instance.
     */
    private val viewModel by lazy(viewModel)

    /**
     * A getter builds a new map on each read, so every analytics call sends the screen that
     * screenHost reports at that moment.
     */
    private val analyticsParams: Map<String, Any>
        get() {
            return mapOf(
                "fromScreen" to screenHost.screen,
            )
        }

    private val docSetType: String
        get() = screenHost.idDocSetType

    override fun onShownAnalytics(di: DialogInterface) {
        analyticsDelegate.trackShow(
            screen = screenHost.screen,
            docSetType = docSetType,
            extra = analyticsParams,
            popup = Popup.MrtdExitPopup
        )
    }

    override fun onDismissedAnalytics(di: DialogInterface) {
        analyticsDelegate.trackDismiss(
            screen = screenHost.screen,
            docSetType = docSetType,
            extra = analyticsParams,
            popup = Popup.MrtdExitPopup
        )
    }

    override fun getTag(): String = analyticsName

    override fun observeState() {
        collectState(viewModel) {
            // The state is the only thing that opens or closes the dialog, so a restored
            // StateShowing shows it again.
            when (it) {
                ExitConfirmationViewModel.StateShowing -> show()
                ExitConfirmationViewModel.StateIdle -> dismiss()
            }
        }
    }

    override fun show() {
        super.show()
    }

    override fun createDialog(dictionary: Dictionary): AlertDialog {
        // Because it is not cancelable, a back press or an outside tap cannot close it, and only
        // the two buttons leave it.
        return SNSAlertDialogBuilder(context)
            .setMessage(dictionary.get("sns_mrtdscan_alert_aboutToExit"))
            .setPositiveButton(
                dictionary.get("sns_alert_action_confirm")
            ) { _, _ ->
                analyticsDelegate.trackClick(
                    screen = screenHost.screen,
                    docSetType = docSetType,
                    control = Control.ConfirmButton,
                    extra = analyticsParams,
                    popup = Popup.MrtdExitPopup
                )
                // The click is tracked before confirm() runs.
                viewModel.confirm()
            }
            .setNegativeButton(
                dictionary.get("sns_alert_action_cancel")
            ) { _, _ ->
                analyticsDelegate.trackClick(
                    screen = screenHost.screen,
                    docSetType = docSetType,
                    control = Control.CancelButton,
                    extra = analyticsParams,
                    popup = Popup.MrtdExitPopup
                )
                // cancel() clears the flag just as confirm() does, and only the callback it runs
                // is different.
                viewModel.cancel()
            }
            .setCancelable(false)
            .create()
    }

}
