/*
 * Shows eKYC instructions in a bottom sheet and passes the user's confirmation back through a
 * callback. The instructions are read from the provider in onSheetCreate, not when the sheet is
 * constructed, and a null result closes the sheet. Tapping the button records a click on the
 * confirm control, closes the sheet, then calls onConfirm.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Popup
import com.ixrevan.sns.internal.core.presentation.bottomsheet.BaseBottomSheetController
import com.ixrevan.sns.internal.core.presentation.bottomsheet.BottomSheetState.PopupConfig

internal class EkycInstructionsBottomSheet(
    context: BaseContext,
    private val instructionsProvider: () -> EkycOauthInstructions?,
    private val onConfirm: () -> Unit,
) : BaseBottomSheetController(context) {

    override val tag: String = "SNSEkycInstructionsBottomSheet"
    override val sheetTag: String = "SNSEkycInstructionsBottomSheet"
    override val state: PopupConfig = PopupConfig(Popup.EkycConfirmationPopup)

    private val tvTitle by bindViewId<TextView>(R.id.sns_ekyc_instructions_title)
    private val tvBody by bindViewId<TextView>(R.id.sns_ekyc_instructions_body)
    private val btnContinue by bindViewId<Button>(R.id.sns_ekyc_instructions_button)

    override fun createContentView(inflater: LayoutInflater, root: ViewGroup): View? {
        return inflater.inflate(R.layout.sns_ekyc_instructions_bottom_sheet, root, false)
    }

    override fun onSheetCreate() {
        // A null provider result dismisses the sheet and returns before any view is filled or the
        // button gets a listener.
        val instructions = instructionsProvider() ?: run {
            dismissSheet()
            return
        }
        tvTitle?.text = instructions.title
        tvBody?.text = instructions.body
        // A null or blank body hides its view, so only the title and the button remain visible.
        tvBody?.isVisible = !instructions.body.isNullOrBlank()
        btnContinue?.text = instructions.buttonText
        btnContinue?.setOnClickListener { onConfirmClicked() }
    }

    private fun onConfirmClicked() {
        trackClick(Control.ConfirmButton)
        dismissSheet()
        onConfirm()
    }

    companion object
}
