/*
 * Declares the states of this screen and the user actions it accepts. State is a sealed hierarchy
 * of five data classes, each holding the texts to show, nearly all of them nullable.
 * MrtdLayoutHandler2 switches on State to fill its views. The four methods are the actions the
 * screen forwards to whatever implements this contract.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import com.ixrevan.sns.internal.core.presentation.common.ScreenContract
import com.ixrevan.sns.internal.features.data.model.common.DocumentReader

internal interface MrtdPreviewContract : ScreenContract {

    sealed class State : ScreenContract.ControllerState {
        data class Intro(
            val title: CharSequence?,
            val bodyMarkdown: CharSequence?,
            val actionMore: CharSequence?,
            val actionStart: CharSequence?,
            val actionSkip: CharSequence?
        ) : State()

        data class Listening(
            val title: CharSequence?,
            val subtitle: CharSequence?,
            val actionCancel: CharSequence?
        ) : State()

        /**
         * progress goes unchanged to the progress bar's setProgressCompat in MrtdLayoutHandler2,
         * and nothing here limits its range.
         */
        data class Reading(
            val title: CharSequence?,
            val subtitle: CharSequence?,
            val actionCancel: CharSequence?,
            val progress: Int,
        ) : State()

        data class Complete(
            val title: CharSequence?,
            val subtitle: CharSequence?
        ) : State()

        /**
         * fallbackDocument is an optional DocumentReader carried with the error, and this contract
         * attaches no behavior to it.
         */
        data class Error(
            val title: CharSequence?,
            val subtitle: CharSequence?,
            val actionRetry: CharSequence?,
            val actionSkip: CharSequence?,
            val fallbackDocument: DocumentReader?
        ) : State()
    }

    fun onIntroStart()

    fun onSkip()

    fun onRetry()

    fun onCancel()
}
