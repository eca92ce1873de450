/*
 * Renders the MrtdPreviewContract screen states into views found by id. There are three view
 * groups: an intro with a Lottie animation, title, hint and link; a reading section with title,
 * subtitle and progress bar; and a result section with icon, title and subtitle. bindState is the
 * single entry point. It runs animation side effects only when animate is true, then hands off to
 * one bind method per state type. Every view may be absent from the layout, so each access is
 * null-safe.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.widget.SNSHorizontalProgressBarView
import com.ixrevan.sns.core.widget.setSnsStepState
import com.ixrevan.sns.internal.core.common.IconHandlerHolder
import com.ixrevan.sns.internal.core.common.linkTransform
import com.ixrevan.sns.internal.core.common.markdown
import com.ixrevan.sns.internal.core.common.setMarkdownTextOrGone
import com.ixrevan.sns.internal.core.common.startScaleAnimation
import com.ixrevan.sns.internal.core.presentation.common.BaseComponent
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd.MrtdPreviewContract.State

/**
 * parent goes to BaseComponent, and onLinkClick runs when the intro's action link is tapped.
 * stateProvider is called on each animated Intro bind, so its Config is read at bind time rather
 * than captured here.
 */
internal class MrtdLayoutHandler2(
    parent: BaseComponent,
    private val onLinkClick: () -> Unit,
    private val stateProvider: () -> Config
) : BaseComponent(parent) {

    /**
     * Holds the raw resource id of the Lottie animation that an animated Intro bind loads and
     * plays.
     */
    data class Config(
        @RawRes val instructionRes: Int
    )

    override val tag: String = "MrtdLayoutStateHandler"
    private val introAnimation by viewById<LottieAnimationView>(R.id.sns_intro_animation)
    private val introTitle by viewById<TextView>(R.id.sns_intro_title)
    private val introHint by viewById<TextView>(R.id.sns_intro_hint)
    private val introAction by viewById<TextView>(R.id.sns_intro_action)
    private val readingTitle by viewById<TextView>(R.id.sns_reading_title)
    private val readingSubtitle by viewById<TextView>(R.id.sns_reading_subtitle)
    private val readingProgress by viewById<SNSHorizontalProgressBarView>(R.id.sns_reading_progress)
    private val resultIcon by viewById<ImageView>(R.id.sns_result_status)
    private val resultTitle by viewById<TextView>(R.id.sns_result_title)
    private val resultSubtitle by viewById<TextView>(R.id.sns_result_subtitle)

    /**
     * Resets the intro animation when the view is created. Once the string dictionary is
     * available, it passes the two localized animation keys to IntroAnimationHelper. A missing
     * animation view skips both steps.
     */
    override fun onCreateViewHook() {
        introAnimation?.let { animation ->
            IntroAnimationHelper.reset(animation)
        }
        launchWhenStringsReady { dictionary ->
            introAnimation?.let { animationView ->
                IntroAnimationHelper.setAnimation(
                    target = animationView,
                    chipKey = dictionary["sns_mrtdscan2_animation_chip"],
                    phoneKey = dictionary["sns_mrtdscan2_animation_phone"]
                )
            }
        }
    }

    private fun getState(): Config = stateProvider()

    /**
     * animate gates the one-time visual work: starting or cancelling the intro animation,
     * resetting progress, and setting the result icon. With animate false, only text and progress
     * values are refreshed. When animate is true, every non-Intro state cancels the intro
     * animation.
     */
    fun bindState(state: State, animate: Boolean) {
        if (animate) {
            if (state is State.Intro) {
                introAnimation?.setAnimation(getState().instructionRes)
                introAnimation?.playAnimation()
            } else {
                introAnimation?.cancelAnimation()
            }
        }
        when (state) {
            is State.Intro -> bindIntro(state)
            is State.Listening -> bindListening(state)
            is State.Reading -> bindReading(state, animate)
            is State.Complete -> bindComplete(state, animate)
            is State.Error -> bindError(state, animate)
            else -> {}
        }
    }

    private fun bindIntro(intro: State.Intro) {
        introTitle?.text = intro.title
        introHint?.text = intro.bodyMarkdown?.markdown(context)
        val actionText = intro.actionMore
        // A null actionMore hides the action view. Otherwise its text becomes a link that calls
        // onLinkClick, drawn with a transparent highlight color.
        if (actionText != null) {
            introAction?.highlightColor = Color.TRANSPARENT
            introAction?.linkTransform(actionText) {
                onLinkClick()
            }
        } else {
            introAction?.visibility = View.GONE
        }
    }

    private fun bindListening(listening: State.Listening) {
        readingTitle?.text = listening.title
        readingSubtitle?.text = listening.subtitle
        // No progress value exists while listening, so the bar is set indeterminate until an
        // animated Reading bind makes it determinate again.
        readingProgress?.isIndeterminate = true
    }

    private fun bindReading(reading: State.Reading, animate: Boolean) {
        // On an animated bind the bar is made determinate and set to 0 first, so the animated
        // setProgressCompat grows from 0, e.g. 0 to 40. Later non-animated binds animate from the
        // last value, e.g. 40 to 70.
        if (animate) {
            readingProgress?.isIndeterminate = false
            readingProgress?.progress = 0
        }
        readingTitle?.text = reading.title
        readingSubtitle?.text = reading.subtitle
        readingProgress?.setProgressCompat(reading.progress, true)
    }

    private fun bindComplete(complete: State.Complete, animate: Boolean) {
        // The approved state and success icon are applied once, and the icon is made invisible
        // just before startScaleAnimation is called on it.
        if (animate) {
            resultIcon?.setSnsStepState(SNSStepState.APPROVED)
            resultIcon?.setImageDrawable(IconHandlerHolder.iconHandler.onResolveIcon(context, SNSIconHandler.SNSResultIcons.SUCCESS.imageName))
            resultIcon?.visibility = View.INVISIBLE
            resultIcon?.startScaleAnimation()
        }
        resultTitle?.text = complete.title
        resultSubtitle?.setMarkdownTextOrGone(complete.subtitle)
    }

    /**
     * Unlike bindComplete, this applies the rejected state and failure icon without touching
     * visibility or starting a scale animation.
     */
    private fun bindError(error: State.Error, animate: Boolean) {
        if (animate) {
            resultIcon?.setSnsStepState(SNSStepState.REJECTED)
            resultIcon?.setImageDrawable(IconHandlerHolder.iconHandler.onResolveIcon(context, SNSIconHandler.SNSResultIcons.FAILURE.imageName))
        }
        resultTitle?.text = error.title
        resultSubtitle?.setMarkdownTextOrGone(error.subtitle)
    }
}
