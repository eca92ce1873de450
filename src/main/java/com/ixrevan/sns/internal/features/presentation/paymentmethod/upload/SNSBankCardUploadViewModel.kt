/*
 * Runs the payment-method bank card upload screen. Two state flows, the selected documents and an
 * uploading flag, are combined with the dictionary into a DocUpload view state. Controller
 * callbacks update those flows in a cycle: a selection builds the items, upload progress marks
 * them and sets the flag, and completion either creates a "bankCard" document record and fires
 * DocumentUploaded or attaches warnings to the items. A warnings map ties showWarnings, later
 * selections and uploadDocuments together: warnings block an upload until the flagged files are
 * gone.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseViewModel.DataState
import com.ixrevan.sns.core.presentation.base.BaseViewModel.ScreenState
import com.ixrevan.sns.core.presentation.base.BaseViewModel.UiEvent
import com.ixrevan.sns.core.presentation.base.ErrorHandlingViewModel.ScreenEvent
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.DocumentEntry
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentTypeRequest
import com.ixrevan.sns.internal.features.data.repository.common.CommonDependencies
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.extensions.TextFormatter
import com.ixrevan.sns.internal.features.domain.documents.DocumentItem
import com.ixrevan.sns.internal.features.domain.documents.DocumentStatus
import com.ixrevan.sns.internal.features.domain.documents.UploadResult
import com.ixrevan.sns.internal.features.domain.documents.WarningsInteractor
import com.ixrevan.sns.internal.features.domain.utils.LoggerConfig
import com.ixrevan.sns.internal.features.domain.utils.LoggerFactory
import com.ixrevan.sns.internal.features.domain.DocumentUploadRepository
import com.ixrevan.sns.internal.features.presentation.common.BaseDocumentViewModel
import com.ixrevan.sns.internal.features.presentation.utils.DocumentsController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File

/**
 * The photo amount fixes the number of file slots and whether the second one is required. The
 * document is only passed back out in the DocumentUploaded event.
 */
internal class SNSBankCardUploadViewModel(
    private val document: Document,
    private val photosAmount: PhotosAmount,
    dependencies: CommonDependencies,
    dynamicRepository: DynamicRepository,
    documentsController: DocumentsController,
    private val warningsInteractor: WarningsInteractor,
    private val documentUploadRepository: DocumentUploadRepository,
    private val textFormatter: TextFormatter,
    loggerConfig: LoggerConfig
) : BaseDocumentViewModel(dependencies, dynamicRepository, documentsController, loggerConfig) {

    private val logger = LoggerFactory.create(loggerConfig, "SNSBankCardUpload")

    /**
     * The index refers both to the documentsState list and to the controller's file list, so
     * handleEvent removes it from both.
     */
    data class RemoveDoc(val index: Int) : UiEvent
    /**
     * Fired only after the upload succeeded and the document record was created. It carries the
     * constructor's document unchanged.
     */
    data class DocumentUploaded(val document: Document) : ScreenEvent

    sealed class SNSBankCardUploadViewState : ScreenState.ContentState() {
        data class DocUpload(
            val title: CharSequence,
            val subtitle: CharSequence,
            val body: CharSequence?,
            val disclaimer: CharSequence?,
            val fileChooser: FileChooserState,
            val primaryButton: ButtonState
        ) : SNSBankCardUploadViewState() {
            /**
             * A null doc means the slot is empty and shows its add-file label.
             */
            data class FileState(
                val doc: DocumentItem?,
                val isEnabled: Boolean,
                val isOptional: Boolean,
                val isClickable: Boolean
            )

            data class FileChooserState(
                val texts: FileBinderTexts,
                val fileFormats: CharSequence?,
                val file1: FileState?,
                val file2: FileState?
            )

            data class FileBinderTexts(
                val addFileLabel: CharSequence?,
                val optionalAddFileLabel: CharSequence?,
                val documentLabel: CharSequence?,
                val optionalDocumentLabel: CharSequence?,
                val uploadingLabel: CharSequence?,
                val processingLabel: CharSequence?,
                val optionalSuffix: CharSequence?
            )

            data class ButtonState(val title: CharSequence?, val action: Action?) {
                /**
                 * This is false only while an upload runs, because createButtonState returns a
                 * null action in that case alone.
                 */
                val hasAction: Boolean
                    get() = action != null

                enum class Action {
                    UPLOAD_DOCS,
                    SHOW_SELECTOR
                }
            }
        }
    }

    override val documentType: String
        get() = "PAYMENT_METHODS"

    /**
     * isMultiple holds for TWO and SOME. isTwoPhotos holds only for TWO, where the second file is
     * required rather than optional.
     */
    private val isMultiple = photosAmount != PhotosAmount.ONE
    private val isTwoPhotos = photosAmount == PhotosAmount.TWO

    /**
     * Null means nothing is selected. A RemoveDoc can leave an empty list instead, and
     * createDocUpload treats both the same way.
     */
    private val documentsState = MutableStateFlow<List<DocumentItem>?>(null)
    /**
     * Set on every progress callback and cleared on completion or error. While it is set, the
     * slots and the button are locked.
     */
    private val uploadingState = MutableStateFlow(false)

    /**
     * Keyed by the controller identifier of each file. Re-selected files keep their warning until
     * uploadDocuments clears the map.
     */
    private var warnings: Map<String, CharSequence>? = null

    init {
        // The controller must know before any selection whether several files may be picked.
        documentsController.setMultiple(isMultiple)
    }

    override suspend fun onDocumentsSelected(
        state: DocumentsController.DocumentsControllerState,
        documents: List<DocumentEntry>
    ) {
        logger.debug("onDocumentsSelected, $documents")
        val files = state.bitmaps

        // No bitmaps left means the selection was emptied, so the list resets to null and the
        // controller goes back to the front side.
        if (files.isEmpty()) {
            this.documentsState.value = null
            documentsController.selectSide(IdentitySide.Front)
            return
        }

        val documentsMap = state.fileInfos

        // Entries without an identifier are dropped. Progress defaults to 0 and isSelectedAsFile
        // is true only when fileInfos holds the key.
        val items = documents.mapNotNull { data ->
            DocumentsController.getIdentifier(data)?.let { key ->
                DocumentItem(
                    preview = files[key],
                    file = data.file,
                    progress = documentsMap[key]?.progress ?: 0,
                    isSelectedAsFile = documentsMap.containsKey(key),
                    key = key,
                    warning = warnings?.get(key)
                )
            }
        }
        documentsState.value = items

        // In multiple mode the selector reopens so the next file can be added right away.
        if (isMultiple) {
            documentsController.openSelector()
        }
    }

    override fun uploadDocuments() {
        logger.debug("uploadDocuments")

        // The first item with a non-empty warning is shown as an alert and the upload is skipped.
        // For example, if the second of two files has a warning, nothing is sent until that file
        // is removed or replaced.
        val docsWithWarning = documentsState.value?.firstOrNull { !it.warning.isNullOrEmpty() }
        if (docsWithWarning != null) {
            val docWarning = docsWithWarning.warning
            viewModelScope.launch {
                showAlert(docWarning, getString("sns_alert_action_dismiss"), null)
            }
            return
        }

        // The map is cleared before uploading so that a later selection does not reapply old
        // warnings.
        warnings = null

        super.uploadDocuments()
    }

    override fun createState(dataState: DataState): Flow<ScreenState> = combine(
        documentsState,
        uploadingState
    ) { documents, isUploading ->
        val dictionary = dataState.dictionary ?: return@combine ScreenState.IdleState

        createDocUpload(dictionary, documents, isUploading)
    }

    override fun handleEvent(event: UiEvent) {
        if (event is RemoveDoc) {
            documentsController.removeFile(event.index)
            // The list is copied so the StateFlow receives a new value. Its order must match the
            // controller's list, since both use the same index.
            documentsState.update { documents ->
                documents?.toMutableList()?.apply {
                    removeAt(event.index)
                }
            }
            return
        }
        super.handleEvent(event)
    }

    override fun onUploadProgress(entry: DocumentEntry, status: DocumentStatus, total: Int) {
        logger.debug("Upload progress ${DocumentsController.getIdentifier(entry)}:$status, total:$total")
        // Each progress callback sets the flag, even if it is already set.
        uploadingState.update { true }
        documentsState.update { documents ->
            documents?.map {
                // Items are matched by controller identifier. An entry with no matching item
                // leaves the list unchanged.
                if (it.key == DocumentsController.getIdentifier(entry)) {
                    it.copy(status = status)
                } else {
                    it
                }
            }
        }
    }

    override suspend fun onDocumentsUploadCompleted(result: UploadResult) {
        logger.debug("onDocumentsUploadCompleted, $result")

        // The flag is cleared for every result type, including a postponed one.
        uploadingState.update { false }

        when (result) {
            is UploadResult.UploadSuccess -> {
                // A success only counts once the backend record of type "bankCard" is created. If
                // that call fails, the error goes to onUploadError and no event is fired.
                val response = documentUploadRepository.createDocument(
                    DocumentTypeRequest(
                        idDocType = "bankCard"
                    )
                )

                response.exceptionOrNull()?.let {
                    onUploadError(it, documentType)
                    return
                }

                // The controller finishes the upload only after the record exists, then the screen
                // is told to move on.
                documentsController.completeUpload()
                fireEvent(DocumentUploaded(document))
            }

            is UploadResult.UploadWarnings -> {
                showWarnings(result)
            }

            is UploadResult.UploadPostponed -> {
                // do nothing
            }

            else -> Unit
        }
    }

    override fun onUploadError(error: Throwable, documentType: String) {
        logger.debug("onDocumentsUploadError", error)
        // The flag is cleared before the base error handling so the slots and button unlock again.
        uploadingState.update { false }
        throwError(error, documentType)
    }

    override fun onFileIndexChanged(file: File, index: Int) {
        // The index is written into the progress field of the item whose file equals the given
        // one.
        documentsState.update { documents ->
            documents?.map {
                if (it.file == file) {
                    it.copy(progress = index)
                } else {
                    it
                }
            }
        }
    }

    private fun createDocUpload(
        strings: DynamicRepository.Dictionary,
        documents: List<DocumentItem>?,
        isUploading: Boolean
    ): SNSBankCardUploadViewState.DocUpload {
        val doc1 = documents?.firstOrNull()
        val doc2 = documents?.getOrNull(1)

        // Both slots are clickable under the same rule: only when no upload is running.
        val singleClickable = !isUploading
        val multipleClickable = !isUploading

        // The first slot always exists and is never optional. Its status may be softened by the
        // second document.
        val fileState1 = SNSBankCardUploadViewState.DocUpload.FileState(
            doc = doc1?.resolveFileState(doc2),
            isEnabled = true,
            isOptional = false,
            isClickable = singleClickable
        )

        // The second slot is hidden in single mode, in SOME mode until a first file exists, and
        // during an upload that has no second file. For example, SOME with one file and no upload
        // shows an optional slot, while TWO always shows a required one.
        val fileState2 = if (!isMultiple || (!isTwoPhotos && doc1 == null) || (isUploading && doc2 == null)) {
            null
        } else {
            SNSBankCardUploadViewState.DocUpload.FileState(
                doc = doc2?.resolveFileState(doc1),
                isEnabled = true,
                isOptional = !isTwoPhotos,
                isClickable = multipleClickable
            )
        }
        // The when covers every PhotosAmount, so each amount gets its own subtitle key.
        val subtitle = when (photosAmount) {
            PhotosAmount.ONE -> "sns_paymentmethods_upload_bankCard_subtitle_one_file"
            PhotosAmount.TWO -> "sns_paymentmethods_upload_bankCard_subtitle_two_files"
            PhotosAmount.SOME -> "sns_paymentmethods_upload_bankCard_subtitle_some_files"
        }

        val buttonState = createButtonState(isUploading, doc1, doc2, strings)

        // Title and subtitle fall back to empty text and the body is parsed as HTML. The other
        // texts stay null when the key is missing.
        return SNSBankCardUploadViewState.DocUpload(
            title = strings.text("sns_paymentmethods_upload_bankCard_title").orEmpty(),
            subtitle = strings.text(subtitle).orEmpty(),
            body = strings.text("sns_paymentmethods_upload_bankCard_body")?.let { textFormatter.fromHtml(it) },
            disclaimer = strings.text("sns_paymentmethods_disclaimer"),
            fileChooser = SNSBankCardUploadViewState.DocUpload.FileChooserState(
                texts = SNSBankCardUploadViewState.DocUpload.FileBinderTexts(
                    addFileLabel = strings.text("sns_paymentmethods_upload_bankCard_document_action_addFile"),
                    optionalAddFileLabel = strings.text("sns_paymentmethods_upload_bankCard_optionalDocument_action_addFile"),
                    documentLabel = strings.text("sns_paymentmethods_upload_bankCard_document_label"),
                    optionalDocumentLabel = strings.text("sns_paymentmethods_upload_bankCard_optionalDocument_label"),
                    uploadingLabel = strings.text("sns_general_state_uploading"),
                    processingLabel = strings.text("sns_general_state_processing"),
                    optionalSuffix = strings.text("sns_paymentmethods_upload_bankCard_optionalDocument_suffix")
                ),
                fileFormats = strings.text("sns_paymentmethods_upload_bankCard_fileFormats"),
                file1 = fileState1,
                file2 = fileState2
            ),
            primaryButton = buttonState
        )
    }

    private fun createButtonState(isUploading: Boolean, doc1: DocumentItem?, doc2: DocumentItem?, strings: DynamicRepository.Dictionary): SNSBankCardUploadViewState.DocUpload.ButtonState {
        // The checks run in order. Uploading removes the action, a missing first file opens the
        // selector, and TWO with a missing second file opens it too. For example, SOME with one
        // file yields UPLOAD_DOCS.
        val action = when {
            isUploading -> null
            doc1 == null -> SNSBankCardUploadViewState.DocUpload.ButtonState.Action.SHOW_SELECTOR
            isTwoPhotos && doc2 == null -> SNSBankCardUploadViewState.DocUpload.ButtonState.Action.SHOW_SELECTOR
            else -> SNSBankCardUploadViewState.DocUpload.ButtonState.Action.UPLOAD_DOCS
        }
        // A null action happens only while uploading, so the label shows uploading then and
        // continue otherwise.
        val text = if (action == null) {
            "sns_paymentmethods_upload_bankCard_action_uploading"
        } else {
            "sns_paymentmethods_upload_bankCard_action_continue"
        }
        return SNSBankCardUploadViewState.DocUpload.ButtonState(
            title = strings.text(text),
            action = action
        )
    }

    private suspend fun showWarnings(result: UploadResult.UploadWarnings) {
        logger.debug("Show warnings")
        // If fetching warnings fails, getOrNull leaves the map null. The items then lose any
        // warning but are still reset to pending.
        warnings = warningsInteractor.getWarnings(
            config = documentsController.config,
            warnings = result,
            dictionary = getStrings()
        ).getOrNull()

        // Every item returns to pending, which re-enables them for a new upload, and takes its
        // warning from the map by key.
        documentsState.update { documents ->
            documents?.map {
                it.copy(
                    warning = warnings?.get(it.key),
                    status = DocumentStatus.PendingStatus
                )
            }
        }
    }

    /**
     * An item in error is shown as OK when the other item exists and is not in error. For example,
     * doc1 in error with doc2 OK makes doc1 OK, both in error stay in error, and no other doc
     * leaves it unchanged.
     */
    private fun DocumentItem.resolveFileState(otherDoc: DocumentItem?): DocumentItem {
        if (otherDoc == null || status !is DocumentStatus.ErrorStatus || otherDoc.status is DocumentStatus.ErrorStatus) {
            return this
        }
        return copy(status = DocumentStatus.OkStatus)
    }

}
