/*
 * Asks the host's instructions view handler, if one is set, for a fullscreen view for the given
 * intro scene, and puts it into the custom container or hides the container when none comes back.
 * The owner calls renderScene on each scene change, then reads isShowing to decide whether its own
 * standard layouts stay hidden.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.view.View
import android.widget.FrameLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSInstructionsViewHandler
import com.ixrevan.sns.internal.core.common.SdkState
import com.ixrevan.sns.internal.core.presentation.common.BaseComponent
import com.ixrevan.sns.internal.core.presentation.intro.IntroScene

internal class CustomLayoutState(
    parent: BaseComponent,
    private val configProvider: () -> Config
) : BaseComponent(parent) {

    override val logTag = "MrtdCustomLayoutState"

    private val customViewContainer: FrameLayout? by viewById(R.id.sns_custom_view_container)
    private val config get() = configProvider()
    /**
     * True only while the last renderScene attached a view; cleared on view destruction so
     * isShowing reports false until the next render.
     */
    private var hasView = false

    data class Config(
        val idDocType: String,
        val country: String
    )

    fun renderScene(scene: IntroScene) {
        /**
         * Clearing first keeps at most one custom view in the container, so the previous scene's
         * view never lingers.
         */
        customViewContainer?.removeAllViews()
        val customView = viewFor(scene)
        if (customView != null) {
            customViewContainer?.addView(customView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
            hasView = true
        } else {
            hasView = false
        }
        customViewContainer?.visibility = if (hasView) View.VISIBLE else View.GONE
    }

    private fun viewFor(scene: IntroScene): View? {
        // The step name is fixed here, while document type and country come from the current
        // config on each call.
        return SdkState.instructionsViewHandler?.onVerificationStep(
            context,
            "IDENTITY",
            config.idDocType,
            scene.sceneName,
            SNSInstructionsViewHandler.Position.FULLSCREEN.value,
            config.country,
        )
    }

    override fun onDestroyViewHook() {
        hasView = false
    }

    fun isShowing(): Boolean = hasView
}
