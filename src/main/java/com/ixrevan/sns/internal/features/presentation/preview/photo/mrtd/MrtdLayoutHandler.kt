/*
 * Drives the MRTD preview screen from controller states: each state is mapped to one of four
 * layout states, and only a change of layout state re-renders the custom scene, switches the
 * intro, reading and result groups and re-installs button visibility and click listeners. Button
 * texts are rendered for every state, and result content goes to MrtdLayoutHandler2 unless a
 * custom view is showing. The child components read slices of the same Config through lambdas.
 * Collection starts in onCreateViewHook, and onDestroyViewHook clears the cached layout state so
 * the first state after recreation counts as a change.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.view.View
import android.widget.Button
import androidx.annotation.RawRes
import androidx.constraintlayout.widget.Group
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.widget.SNSSecondaryButton
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.logClick
import com.ixrevan.sns.internal.core.common.applyText
import com.ixrevan.sns.internal.core.presentation.common.BaseComponent
import com.ixrevan.sns.internal.core.presentation.intro.IntroScene

internal class MrtdLayoutHandler(
    context: BaseContext,
    controllerFactory: () -> MrtdPreviewContract,
    private val configProvider: () -> Config
) : BaseComponent(context) {

    override val logTag = "MrtdLayoutHandler"

    /**
     * Built on first access, which happens when onCreateViewHook starts collecting its state.
     */
    private val controller: MrtdPreviewContract by lazy(controllerFactory)
    private val groupIntro: View? by viewById(R.id.sns_intro_group)
    private val groupReading: Group? by viewById(R.id.sns_reading_group)
    private val groupResult: Group? by viewById(R.id.sns_result_group)
    private val btnPrimary: Button? by viewById(R.id.sns_primary_button)
    private val btnSecondary: SNSSecondaryButton? by viewById(R.id.sns_secondary_button)

    private val instructionSheet = InstructionBottomSheet(this) { config.instructionConfig }
    /**
     * Gets a callback that opens the instruction sheet, so the result presenter can show it
     * without holding the sheet itself.
     */
    private val resultPresenter = MrtdLayoutHandler2(this, { instructionSheet.showSheet() }) { config.docConfig }
    private val customLayoutState = CustomLayoutState(this) { config.customConfig }

    private val config get() = configProvider()
    /**
     * Null means nothing has been rendered yet, so the next state always counts as changed.
     */
    private var layoutState: LayoutState? = null

    data class Config(
        @RawRes val instructionRes: Int,
        val idDocType: String,
        val country: String
    ) {
        /**
         * Derived once per Config instance; because the config getter calls the provider on every
         * read, a new Config from the provider yields new child configs.
         */
        val docConfig = MrtdLayoutHandler2.Config(instructionRes)
        val customConfig = CustomLayoutState.Config(idDocType, country)
        val instructionConfig = InstructionBottomSheet.Config(instructionRes, idDocType)
    }

    enum class LayoutState {
        INTRO, READING, RESULT_SUCCESS, RESULT_ERROR
    }

    override fun onCreateViewHook() {
        collectState(controller, ::onState)
    }

    override fun onDestroyViewHook() {
        layoutState = null
    }

    private fun onState(state: MrtdPreviewContract.State) {
        val newLayoutState = toLayoutState(state)
        // Example: Listening followed by Reading both map to READING, so the second state leaves
        // groups and listeners untouched and only updates texts.
        val isStateChanged = newLayoutState != layoutState

        if (isStateChanged) {
            layoutState = newLayoutState
            // Must run before the isShowing check below, because renderScene is what updates the
            // custom view flag.
            customLayoutState.renderScene(sceneFor(newLayoutState))

            // Hide all standard layouts
            groupIntro?.visibility = View.GONE
            groupReading?.visibility = View.GONE
            groupResult?.visibility = View.GONE

            // Show appropriate standard layout only if custom layout is not displaying
            if (!customLayoutState.isShowing()) {
                when (newLayoutState) {
                    LayoutState.INTRO -> groupIntro?.visibility = View.VISIBLE
                    LayoutState.READING -> groupReading?.visibility = View.VISIBLE
                    LayoutState.RESULT_SUCCESS,
                    LayoutState.RESULT_ERROR -> groupResult?.visibility = View.VISIBLE
                }
            }

            // Runs after the groups are set so listeners match the new layout state; renderContent
            // then runs after it and may override a listener.
            applyLayoutState()
        }

        // Content is rendered for every state, since several states share one layout state
        renderContent(state)
        // The change flag tells the presenter whether this state started a new layout state or
        // only updated the current one.
        if (!customLayoutState.isShowing()) resultPresenter.bindState(state, isStateChanged)
    }

    private fun renderContent(state: MrtdPreviewContract.State) {
        when (state) {
            is MrtdPreviewContract.State.Intro -> {
                btnPrimary?.text = state.actionStart
                btnSecondary?.applyText(state.actionSkip)
            }

            is MrtdPreviewContract.State.Listening -> {
                btnSecondary?.text = state.actionCancel
            }

            is MrtdPreviewContract.State.Reading -> {
                btnSecondary?.text = state.actionCancel
            }

            is MrtdPreviewContract.State.Complete -> Unit

            is MrtdPreviewContract.State.Error -> {
                btnPrimary?.applyText(state.actionRetry)
                btnSecondary?.applyText(state.actionSkip)
                // On a changed error state, applyLayoutState first installs the onRetry listener,
                // and this later call replaces it so retry goes to the fallback document instead.
                state.fallbackDocument?.let { fallbackDocument ->
                    btnPrimary?.setOnClickListener {
                        analyticsDelegate.logClick(fragment.screen, fragment.idDocSetType, Control.RetryButton)
                        fragment.appListener?.onRetryDocument(fallbackDocument)
                    }
                }
            }
        }
    }

    /**
     * Listening and Reading share READING, which is why content is rendered separately for every
     * state.
     */
    private fun toLayoutState(state: MrtdPreviewContract.State): LayoutState =
        when (state) {
            is MrtdPreviewContract.State.Intro -> LayoutState.INTRO
            is MrtdPreviewContract.State.Listening -> LayoutState.READING
            is MrtdPreviewContract.State.Reading -> LayoutState.READING
            is MrtdPreviewContract.State.Complete -> LayoutState.RESULT_SUCCESS
            is MrtdPreviewContract.State.Error -> LayoutState.RESULT_ERROR
        }

    private fun sceneFor(state: LayoutState) = when (state) {
        LayoutState.INTRO -> IntroScene.MRTD_PREPARING
        LayoutState.READING -> IntroScene.MRTD_SCANNING
        LayoutState.RESULT_SUCCESS -> IntroScene.MRTD_SCANNED
        LayoutState.RESULT_ERROR -> IntroScene.MRTD_FAILED
    }

    /**
     * Listeners are only reassigned here on a layout state change; the else branch covers a null
     * state after view destruction.
     */
    private fun applyLayoutState() {
        when (layoutState) {
            LayoutState.INTRO -> {
                btnPrimary?.visibility = View.VISIBLE
                btnSecondary?.visibility = View.VISIBLE
                btnSecondary?.setDrawOutline(false)
                btnPrimary?.setOnClickListener {
                    controller.onIntroStart()
                }
                btnSecondary?.setOnClickListener {
                    analyticsDelegate.logClick(fragment.screen, fragment.idDocSetType, Control.SkipButton)
                    controller.onSkip()
                }
            }

            LayoutState.READING -> {
                btnPrimary?.visibility = View.GONE
                btnSecondary?.visibility = View.VISIBLE
                // The cancel button is the only secondary button drawn with an outline.
                btnSecondary?.setDrawOutline(true)
                btnSecondary?.setOnClickListener {
                    analyticsDelegate.logClick(fragment.screen, fragment.idDocSetType, Control.CancelButton)
                    controller.onCancel()
                }
            }

            // No buttons are shown on success, so the result presenter or custom view is the only
            // content.
            LayoutState.RESULT_SUCCESS -> {
                btnPrimary?.visibility = View.GONE
                btnSecondary?.visibility = View.GONE
            }

            LayoutState.RESULT_ERROR -> {
                btnPrimary?.visibility = View.VISIBLE
                btnSecondary?.visibility = View.VISIBLE
                btnSecondary?.setDrawOutline(false)
                btnPrimary?.setOnClickListener {
                    analyticsDelegate.logClick(fragment.screen, fragment.idDocSetType, Control.RetryButton)
                    controller.onRetry()
                }
                btnSecondary?.setOnClickListener {
                    analyticsDelegate.logClick(fragment.screen, fragment.idDocSetType, Control.SkipButton)
                    controller.onSkip()
                }
            }

            else -> {}
        }
    }
}
