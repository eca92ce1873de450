/*
 * Drives an NFC chip read of a document and exposes its progress as a state flow. The step,
 * progress, attempt count and failure flags are kept in SavedStateHandle through StateDelegate.
 * The handle's flows for step and progress are combined into the public State. startListening,
 * startReading and reset each cancel any running read first. startReading launches MrtdReader.read
 * in the given scope, writes progress updates back into the handle, and maps the outcome to
 * SUCCESS, ERROR or IDLE. Each attempt and each successful read is reported to analytics with the
 * reader type and, for Kinegram readers, the session id.
 */
package com.ixrevan.sns.internal.core.presentation.nfc

import android.nfc.tech.IsoDep
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.analytics.Analytics
import com.ixrevan.sns.internal.core.analytics.EventSender
import com.ixrevan.sns.internal.core.analytics.PrimaryAction
import com.ixrevan.sns.internal.core.presentation.common.ControllerState
import com.ixrevan.sns.internal.core.presentation.screen.base.StateDelegate
import com.ixrevan.sns.internal.features.data.model.common.BasicReader
import com.ixrevan.sns.internal.features.data.model.common.DocumentReader
import com.ixrevan.sns.internal.features.data.model.common.KinegramReader
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class NfcReadController(
    private val scope: CoroutineScope,
    handle: SavedStateHandle,
    documentReader: DocumentReader,
    private val reader: MrtdReader,
    private val onError: (Throwable) -> Unit,
): ControllerState {

    /**
     * This when is an expression with no else branch, so it compiles only while these two branches
     * cover every DocumentReader subtype. A new reader type needs its own branch here.
     */
    private val readerType = when (documentReader) {
        is BasicReader -> "basic"
        is KinegramReader -> "kinegram"
    }

    private val sessionId = (documentReader as? KinegramReader)?.sessionId()

    private var attempt by StateDelegate<Int>(handle, STATE_ATTEMPT, documentReader.attempt())
    private var hasFailedAttempts by StateDelegate(handle, STATE_HAS_FAILED_ATTEMPTS, false)
    private var isLastErrorAccessRejected by StateDelegate(handle, STATE_IS_LAST_ERROR_ACCESS_REJECTED, false)

    private var progress by StateDelegate(handle, STATE_PROGRESS, 0)
    /**
     * A reader that already reports attempts above 0 starts in LISTENING rather than IDLE.
     */
    private var readingStep by StateDelegate(
        handle,
        STATE_NFC_READING_STEP,
        if (documentReader.attempt() > 0) ReadingStep.LISTENING else ReadingStep.IDLE,
    )

    /**
     * Uses the same key as the readingStep delegate, so the current value of readingStep seeds the
     * flow.
     */
    private val readingStepFlow = handle.getStateFlow(STATE_NFC_READING_STEP, readingStep)
    private val progressFlow = handle.getStateFlow(STATE_PROGRESS, progress)
    /**
     * Emits whenever either the step or the progress changes. Progress is carried only in READING.
     * Because of Lazily and the null initial value, collectors see null until the first combined
     * value arrives.
     */
    private val state = combine(readingStepFlow, progressFlow) { step, progress ->
        when (step) {
            ReadingStep.IDLE -> StateIdle
            ReadingStep.LISTENING -> StateListening
            ReadingStep.READING -> StateReading(progress)
            ReadingStep.SUCCESS -> StateSuccess
            ReadingStep.ERROR -> StateError
        }
    }.stateIn(scope, SharingStarted.Lazily, null)

    private var readJob: Job? = null

    enum class ReadingStep {
        IDLE,
        LISTENING,
        READING,
        SUCCESS,
        ERROR,
    }

    sealed interface State: ControllerState.State
    data object StateIdle: State
    data object StateListening: State

    data class StateReading(
        val progress: Int,
    ): State

    data object StateSuccess: State
    data object StateError: State

    override fun getState(): StateFlow<*> = state

    fun startListening() {
        cancelJob()
        progress = 0
        readingStep = ReadingStep.LISTENING
    }

    fun startReading(tag: IsoDep) {
        cancelJob()
        // Incremented before tracking. If documentReader.attempt() was 0, the first read reports
        // attempt 1.
        attempt++
        trackScanAttempt()
        progress = 0
        readingStep = ReadingStep.READING
        readJob = scope.launch {
            // Each progress callback writes into saved state, which produces a new StateReading.
            // Any result that is neither ReadDone nor a ReadResult leaves the step at READING.
            val result = reader.read(tag, { progress = it })
            if (result == MrtdReader.ReadDone) {
                finishSuccessfully()
            } else if (result is MrtdReader.ReadResult) {
                applyResult(result)
            }
        }
    }

    fun reset() {
        cancelJob()
        progress = 0
        readingStep = ReadingStep.IDLE
    }

    private fun cancelJob() {
        // Setting readJob to null makes a second cancelJob call a no-op.
        readJob?.cancel()
        readJob = null
    }

    private fun finishSuccessfully() {
        // Sends the completed NfcScan event with the attempt count before the step changes to
        // SUCCESS.
        trackScanStarted()
        readingStep = ReadingStep.SUCCESS
    }

    private fun applyResult(result: MrtdReader.ReadResult) {
        // The attempt count reported by the reader replaces the local count.
        attempt = result.attempt()
        hasFailedAttempts = true
        isLastErrorAccessRejected = result is MrtdReader.ReadRejected
        // A ReadFailure carrying an SNSException goes to onError and returns to IDLE. Every other
        // outcome, such as a ReadRejected, which also sets isLastErrorAccessRejected, shows ERROR.
        readingStep = when {
            result is MrtdReader.ReadFailure && result.error() is SNSException -> {
                onError(result.error())
                ReadingStep.IDLE
            }

            else -> ReadingStep.ERROR
        }
    }

    private fun trackScanStarted() {
        EventSender.send(
            Analytics.instance().action(PrimaryAction.NfcScan).completed()
                .withParams(
                    "numberOfAttempts" to attempt,
                    "reader" to readerType,
                    sessionId?.let { "sessionId" to it },
                ),
        )
    }

    private fun trackScanAttempt() {
        EventSender.send(
            Analytics.instance().action(PrimaryAction.NfcScan).started()
                .withParams(
                    "attempt" to attempt,
                    "reader" to readerType,
                    sessionId?.let { "sessionId" to it },
                ),
        )
    }

    private fun trackScanError(reason: String) {
        EventSender.send(
            Analytics.instance().action(PrimaryAction.NfcScan).failed()
                .withParams(
                    "attempt" to attempt,
                    "error"   to reason,
                    "reader"  to readerType,
                    sessionId?.let { "sessionId" to it }
                ),
        )
    }

    /**
     * These keys name the saved-state entries, so renaming one drops any value already saved under
     * it.
     */
    private companion object {
        const val STATE_ATTEMPT = "STATE_ATTEMPT"
        const val STATE_HAS_FAILED_ATTEMPTS = "STATE_HAS_FAILED_ATTEMPTS"
        const val STATE_IS_LAST_ERROR_ACCESS_REJECTED = "STATE_IS_LAST_ERROR_ACCESS_REJECTED"
        const val STATE_PROGRESS = "STATE_PROGRESS"
        const val STATE_NFC_READING_STEP = "STATE_NFC_READING_STEP"
    }
}
