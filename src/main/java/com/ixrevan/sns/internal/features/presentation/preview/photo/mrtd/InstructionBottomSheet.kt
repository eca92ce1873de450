/*
 * Shows a bottom sheet of MRTD scanning tips with a title, a body split around an inline
 * animation, and a dismiss button. onSheetCreate loads the raw animation from Config and plays it
 * at once, then fills the texts once the strings are ready. The body text is keyed by document
 * type when such a string exists, and the generic text is used otherwise. Config is read through
 * the provider on every access. onSheetDestroy cancels the animation.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.toSpanned
import com.ixrevan.sns.internal.core.presentation.bottomsheet.BaseBottomSheetController
import com.ixrevan.sns.internal.core.presentation.bottomsheet.BottomSheetState
import com.ixrevan.sns.internal.core.presentation.common.BaseComponent

internal class InstructionBottomSheet(
    component: BaseComponent,
    private val configProvider: () -> Config
) : BaseBottomSheetController(component) {

    data class Config(
        @RawRes val instructionRes: Int,
        val idDocType: String
    )

    private val tag = "MrtdInstructionBottomSheet"

    /**
     * Calls the provider on every read, so each use gets the current value instead of one captured
     * at construction.
     */
    private val config: Config
        get() = configProvider()

    private val instructionTitle by bindViewId<TextView>(R.id.sns_instructions_title)
    private val instructionBefore by bindViewId<TextView>(R.id.sns_instructions_1)
    private val instructionAfter by bindViewId<TextView>(R.id.sns_instructions_2)

    private val animation by bindViewId<LottieAnimationView>(R.id.sns_animation)

    private val btnPrimary by bindViewId<Button>(R.id.sns_primary_button)

    /**
     * Built once and returned by getState on every call.
     */
    private val screenConfig = BottomSheetState.ScreenState(Screen.MrtdTipsScreen)

    override fun onSheetCreate() {

        animation?.prepareMrtdAnimation()

        launchWhenStringsReady {
            instructionTitle?.text = it["sns_mrtdscan2_tips_title"]

            btnPrimary?.text = it["sns_mrtdscan2_tips_action_dismiss"]

            // For idDocType "PASSPORT" the lookup is "sns_mrtdscan2_tips_body::PASSPORT", and if
            // that is null the generic key is used. If both are null, the two text views are set
            // to null.
            val instruction = it.get("sns_mrtdscan2_tips_body::${config.idDocType}") ?: it["sns_mrtdscan2_tips_body"]

            // The body text is split around the animation placeholder
            instructionBefore?.text = instruction?.substringBefore("{animation}")?.toSpanned(context)
            // Both calls split at the first marker, so "A{animation}B" gives "A" before the
            // animation and "B" after it.
            instructionAfter?.text = instruction?.substringAfter("{animation}")?.toSpanned(context)

            animation?.setMrtdAnimation(
                it["sns_mrtdscan2_animation_chip"],
                it["sns_mrtdscan2_animation_phone"]
            )
        }

        btnPrimary?.setOnClickListener {
            // The click is tracked before the sheet is dismissed.
            trackClick(Control.DismissButton)
            dismissSheet()
        }

        // This runs right away, not inside the strings callback, so the animation can start before
        // any text appears.
        animation?.setAnimation(config.instructionRes)

        animation?.playAnimation()

    }

    override fun getState(): BottomSheetState.ScreenState = screenConfig

    override fun getTag(): String = tag

    /**
     * Returns the same literal as tag.
     */
    override fun getSheetTag(): String = "MrtdInstructionBottomSheet"

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?): View {
        return inflater.inflate(R.layout.sns_layout_mrtd_instruction_bottom_sheet, group, false)
    }

    override fun onSheetDestroy() {
        animation?.cancelAnimation()
    }

}
