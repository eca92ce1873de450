/*
 * Drives the screen that reads a document chip over NFC and settles what happens when the user
 * skips or backs out. The document type and attempt limits live in the SavedStateHandle, seeded
 * from documentConfig, while NfcReadController runs the read and exposes its state.
 * buildViewStateFlow turns each controller state plus localized strings into a ViewState, and
 * actionHandler maps those through ViewStateMapper for the UI while turning UI callbacks into
 * intents. Skipping, or confirmed exit, sends an MRTDError to the repository and finishes the
 * flow; a successful read finishes on its own after a short pause.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.common.ProbeError
import com.ixrevan.sns.internal.core.presentation.nfc.NfcReadController
import com.ixrevan.sns.internal.core.presentation.screen.base.StateDelegate
import com.ixrevan.sns.internal.features.data.model.common.DocumentReader
import com.ixrevan.sns.internal.features.data.model.common.ErrorResult
import com.ixrevan.sns.internal.features.data.model.common.MRTDError
import com.ixrevan.sns.internal.features.data.repository.common.CommonDependencies
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.domain.mrtd.ListHolder
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdReader
import com.ixrevan.sns.internal.features.domain.utils.LoggerConfig
import com.ixrevan.sns.internal.log.SnsLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class MrtdReadViewModel(
    handle: SavedStateHandle,
    private val analytics: LoggerConfig,
    private val documentConfig: DocumentReader,
    mrtdReader: MrtdReader,
    private val mrtdRepository: ListHolder,
    commonDependencies: CommonDependencies,
    dynamicRepository: DynamicRepository,
) : BaseViewModel(commonDependencies, dynamicRepository) {

    /**
     * Each value is bound to its own SavedStateHandle key, so the config values serve only as the
     * starting values.
     */
    private val idDocTypeState = StateDelegate(handle, KEY_ID_DOC_TYPE, documentConfig.idDocType)
    private val idDocSetTypeState = StateDelegate(handle, KEY_ID_DOC_SET_TYPE, documentConfig.documentSet.type.value)
    /**
     * For a required document the limit is Int.MAX_VALUE, so the attempt count can never reach it
     * and skip is offered only after an access rejection; an optional document with skipAttempts 2
     * offers skip from attempt 2 on.
     */
    private val attemptsToSkipState =
        StateDelegate(handle, KEY_ATTEMPTS_TO_SKIP, if (documentConfig.isOptional) documentConfig.skipAttempts else Int.MAX_VALUE)
    private val attemptsToFallbackState = StateDelegate(handle, KEY_ATTEMPTS_TO_FALLBACK, documentConfig.fallbackAttempts)

    private val idDocType by idDocTypeState
    private val idDocSetType by idDocSetTypeState
    private val attemptsToSkip by attemptsToSkipState
    private val attemptsToFallback by attemptsToFallbackState

    /**
     * Gates the skip action on both the intro and error screens.
     */
    private val isAttemptsExhausted get() = nfcController.isLastErrorAccessRejected || nfcController.attempt >= attemptsToSkip
    /**
     * Retry is offered only when the last failure was not an access-data rejection.
     */
    private val isAccessAllowed get() = !nfcController.isLastErrorAccessRejected
    /**
     * Counts only attempts beyond attemptsOffset: with attempt 5, offset 2 and attemptsToFallback
     * 3, 3 >= 3 makes the fallback document available.
     */
    private val isSkipAvailable get() = (nfcController.attempt - documentConfig.attemptsOffset) >= attemptsToFallback

    /**
     * Controller failures go through throwError together with the saved document set type.
     */
    internal val nfcController = NfcReadController(
        scope = viewModelScope,
        handle = handle,
        documentConfig = documentConfig,
        mrtdReader = mrtdReader,
        onControllerError = { throwError(it, idDocSetType) }
    )

    /**
     * Shown only for required documents on Back; accepting runs the same submit-and-finish path as
     * skipping, and cancelling leaves the screen as it is.
     */
    internal val exitConfirmation = ExitConfirmationViewModel(
        scope = viewModelScope,
        stateHandle = handle,
        accept = this::onExitConfirmed,
        onCancel = {}
    )

    /**
     * Screen-level intents consumed by handleIntent; any other UiEvent goes to the base class.
     */
    sealed interface Intent : UiEvent {
        data object UserSkipped : Intent
        data object StartListening : Intent
        data object Reset : Intent
    }

    sealed class ViewState : ScreenState.ContentState() {
        data class Intro(
            val title: CharSequence?,
            val bodyMarkdown: CharSequence?,
            val actionMore: CharSequence?,
            val actionStart: CharSequence?,
            val actionSkip: CharSequence?,
        ) : ViewState()

        data class Listening(
            val title: CharSequence?,
            val subtitle: CharSequence?,
            val actionCancel: CharSequence?,
        ) : ViewState()

        data class Reading(
            val title: CharSequence?,
            val subtitle: CharSequence?,
            val actionCancel: CharSequence?,
            val progress: Int
        ) : ViewState()

        data class Complete(
            val title: CharSequence?,
            val subtitle: CharSequence?,
        ) : ViewState()

        /**
         * fallbackDocument is non-null only when the fallback threshold has been reached and the
         * config has a fallback.
         */
        data class Error(
            val title: CharSequence?,
            val subtitle: CharSequence?,

            val actionRetry: CharSequence?,
            val actionSkip: CharSequence?,

            val fallbackDocument: DocumentReader?
        ) : ViewState()
    }

    init {
        // Suspends until the controller first reports success and otherwise ends with
        // viewModelScope; the 3000 ms delay keeps the Complete screen visible before finishing.
        viewModelScope.launch {
            nfcController.state.firstOrNull { it is NfcReadController.StateSuccess } ?: return@launch
            delay(3000)
            finish(ProbeError.Finish())
        }
    }

    /**
     * Hides nothing on failure of a required document: a failed submission is raised as an error,
     * while for an optional document the failure is dropped and Finish(isDone = true) is reached,
     * as it is after a successful submission.
     */
    fun onExitConfirmed() {
        showProgress(true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val error = getError()
                val result = mrtdRepository.submitError(
                    documentConfig.applicantId,
                    documentConfig.country,
                    idDocType,
                    error
                )
                result.exceptionOrNull()?.takeUnless { documentConfig.isOptional }?.let {
                    throwError(ErrorResult.Exception(it), idDocSetType)
                } ?: finish(ProbeError.Finish(isDone = true))
            } finally {
                // Runs even if submitError throws, so the progress indicator is never left
                // showing.
                showProgress(false)
            }
        }
    }

    /**
     * Access rejection takes precedence; otherwise a skip after at least one failed read is
     * reported as UserCanceled, and a skip before any failure as UserSkipped.
     */
    private fun getError(): MRTDError {
        return if (nfcController.isLastErrorAccessRejected) {
            SnsLog.logger.d("SumSubNfc", "NFC access data rejected")
            MRTDError.AccessDataRejected
        } else {
            SnsLog.logger.d("SumSubNfc", "NFC skipped by user")
            if (nfcController.isFailedOnce) MRTDError.UserCanceled else MRTDError.UserSkipped
        }
    }

    /**
     * Without strings the screen raises an error and returns an empty flow, so no ViewState is
     * ever emitted.
     */
    override fun buildViewStateFlow(dataState: DataState): Flow<ViewState> {
        val strings = dataState.getStrings() ?: run {
            analytics.d(TAG, "buildViewStateFlow: no strings or config")
            throwError(IllegalStateException("Empty strings"), idDocSetType)
            return emptyFlow()
        }

        // With idDocType ID_CARD, "sns_mrtdscan2_title::%s" becomes
        // "sns_mrtdscan2_title::ID_CARD", which is tried before "sns_mrtdscan2_title".
        val getText = strings::getText
        // Looks up the document-type specific key first, then falls back to the generic key
        val getTextForDocType = { keyReplacement: String, key: String ->
            getText(String.format(keyReplacement, idDocType)) ?: getText(key)
        }

        // From progress 60 the Reading screen switches to the ending strings; the ending prompt
        // key has no %s, so formatting leaves it as is before the generic fallback. Any state not
        // listed, such as idle, shows Intro, whose body keeps only the text after "{animation}",
        // or the whole text when that marker is missing.
        return nfcController.state.map { state: NfcReadController.State ->
            when (state) {
                is NfcReadController.StateListening -> ViewState.Listening(
                    title = getText("sns_mrtdscan2_listening_title"),
                    subtitle = getTextForDocType(
                        "sns_mrtdscan2_listening_subtitle::%s",
                        "sns_mrtdscan2_listening_subtitle"
                    ),
                    actionCancel = getText("sns_alert_action_cancel")
                )
                is NfcReadController.StateReading -> ViewState.Reading(
                    title = getTextForDocType(
                        if (state.progress >= 60) "sns_mrtdscan2_reader_ending_prompt" else "sns_mrtdscan2_reader_prompt::%s",
                        "sns_mrtdscan2_reader_prompt",
                    ),
                    subtitle = getText(
                        if (state.progress >= 60) "sns_mrtdscan2_reader_ending_inProgress"
                        else "sns_mrtdscan2_reader_inProgress"
                    ),
                    actionCancel = getText("sns_alert_action_cancel"),
                    progress = state.progress
                )
                is NfcReadController.StateSuccess -> ViewState.Complete(
                    title = getText("sns_mrtdscan_reader_done"),
                    subtitle = null,
                )
                is NfcReadController.StateError -> ViewState.Error(
                    title = getText("sns_mrtdscan_reader_error"),
                    subtitle = null,
                    actionRetry = getText("sns_mrtdscan_action_retry").takeIf { isAccessAllowed },
                    actionSkip = getText("sns_mrtdscan_action_skip").takeIf { isAttemptsExhausted },
                    fallbackDocument = documentConfig.fallbackDocument
                        .takeIf { isSkipAvailable }
                        ?.asFallbackFor(documentConfig.copyWith(null), nfcController.attempt),
                )
                else -> ViewState.Intro(
                    title = getTextForDocType(
                        "sns_mrtdscan2_title::%s",
                        "sns_mrtdscan2_title"
                    ),
                    bodyMarkdown = getTextForDocType(
                        "sns_mrtdscan2_body::%s",
                        "sns_mrtdscan2_body",
                    )?.substringAfter(
                        delimiter = "{animation}"
                    ),
                    actionMore = getText("sns_mrtdscan2_action_more"),
                    actionStart = getText("sns_mrtdscan_action_start"),
                    actionSkip = getText("sns_mrtdscan_action_skip").takeIf { isAttemptsExhausted },
                )
            }
        }
    }

    /**
     * Every event is logged first; return@let leaves the let block so that the screen's own
     * intents never reach super.handleIntent.
     */
    override fun handleIntent(intent: UiEvent) = analytics.i(TAG, "intent, $intent").let {
        if (intent is Intent) {
            when (intent) {
                Intent.UserSkipped -> onExitConfirmed()
                Intent.StartListening -> nfcController.startListening()
                Intent.Reset -> nfcController.reset()
            }
            return@let
        }
        super.handleIntent(intent)
    }
    /**
     * Back is intercepted only before a successful read: a required document asks for
     * confirmation, while an optional one submits the skip at once, and the handler returns false
     * in both cases. After success, and for every other event, the base class decides.
     */
    override fun handleEvent(event: ProbeError): Boolean = if (nfcController.state.value !is NfcReadController.StateSuccess && event == ProbeError.Event.Back) {
        when {
            !documentConfig.isOptional -> exitConfirmation.show()
            else -> onExitConfirmed()
        }
        false
    } else {
        super.handleEvent(event)
    }

    /**
     * Adapts the UI contract to intents: intro start and retry both begin listening, skip submits
     * the skip error, and cancel resets the controller.
     */
    internal val actionHandler = object : MrtdPreviewContract {
        override fun onIntroStart() = handleIntent(Intent.StartListening)
        override fun onRetry() = handleIntent(Intent.StartListening)
        override fun onSkip() = handleIntent(Intent.UserSkipped)
        override fun onCancel() = handleIntent(Intent.Reset)

        // Starts collecting on its first subscriber and holds null until the first ViewState has
        // been mapped; non-ViewState screen states are filtered out.
        override val state: StateFlow<MrtdPreviewContract.State?> = viewState
            .filterIsInstance<ViewState>()
            .map(ViewStateMapper::map)
            .stateIn(viewModelScope, SharingStarted.Lazily, null)
    }

    /**
     * The KEY_ values name the SavedStateHandle entries behind the four state delegates above.
     */
    companion object {
        private const val TAG = "SNSMRTDReadViewModel"

        private const val KEY_ID_DOC_TYPE = "STATE_IDDOCTYPE"
        private const val KEY_ID_DOC_SET_TYPE = "STATE_IDDOCSETTYPE"
        private const val KEY_ATTEMPTS_TO_SKIP = "STATE_ATTEMPTS_TO_SKIP"
        private const val KEY_ATTEMPTS_TO_FALLBACK = "STATE_ATTEMPTS_TO_FALLBACK"
    }
}
