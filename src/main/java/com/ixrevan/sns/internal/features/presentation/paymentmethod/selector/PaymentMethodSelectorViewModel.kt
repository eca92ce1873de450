/*
 * Drives a screen where the applicant picks one payment method for the given document. Options
 * come from that document's payment methods in the applicant data, mapped by PaymentMethodMapper.
 * Building the state reports an error when there are no options and asks the SelectorController to
 * auto-open a single option; in every case it returns a view state that follows one shared
 * selected key. Item clicks overwrite that key, which re-emits the state, while Continue looks the
 * key up in freshly built options and fires a bank card event. Back goes through the controller,
 * whose finish callback closes with ProbeError.Closed.Default.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ErrorHandlingViewModel
import com.ixrevan.sns.internal.core.analytics.Analytics
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.ProbeError
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount
import com.ixrevan.sns.internal.features.data.repository.common.CommonDependencies
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.domain.utils.AppLogger
import com.ixrevan.sns.internal.features.domain.utils.LoggerConfig
import com.ixrevan.sns.internal.features.domain.utils.LoggerFactory
import com.ixrevan.sns.internal.features.presentation.paymentmethod.PaymentMethodMapper
import com.ixrevan.sns.internal.features.presentation.paymentmethod.PaymentMethodOption
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Screen model keyed to one document; its type selects the payment methods and tags analytics.
 */
internal class PaymentMethodSelectorViewModel(
    val document: Document,
    commonDependencies: CommonDependencies,
    dynamicRepository: DynamicRepository,
) : BaseViewModel(commonDependencies, dynamicRepository) {

    override fun getDocumentType(): String = "PAYMENT_METHODS"

    private val logger: AppLogger = LoggerFactory.create(LoggerConfig(), "SNSPaymentMethodSelector")

    /**
     * One list row; typeKey identifies the option and is what selection and analytics record.
     */
    internal data class SelectableItem(val typeKey: String, val title: CharSequence, val isSelected: Boolean)

    internal data class ViewState(
        val title: CharSequence,
        val sectionHeader: CharSequence,
        val continueButtonText: CharSequence,
        val continueEnabled: Boolean,
        val items: List<SelectableItem>,
    ) : BaseViewModel.ScreenState.ContentState()

    /** Carries the chosen bank card option's [PhotosAmount]. */
    internal data class OpenBankCardFlow(val photosAmount: PhotosAmount) : ErrorHandlingViewModel.ScreenEvent

    /**
     * Single source of truth for the selection, written by onItemSelected and createViewStateFlow
     * and read by Continue; null means nothing is chosen yet.
     */
    private val selectedKey = MutableStateFlow<String?>(null)

    /**
     * The controller reports back through fireOpenEventFor, so an auto-opened option takes the
     * same path as a Continue click.
     */
    private val controller: SelectorController = SelectorController(
        onOpenNewFlow = this::fireOpenEventFor,
        onFinish = { finish(ProbeError.Closed.Default) },
        logger = logger,
    )

    fun onBackClicked() = controller.onBack()

    private fun onContinueClicked() {
        // Without a selection Continue does nothing and tracks nothing.
        val selected = selectedKey.value ?: return
        logger.log("onContinueClicked, selected=$selected")
        analytics.track(Control.ContinueButton, mapOf("selected" to selected))
        viewModelScope.launch {
            // Options are rebuilt from a freshly loaded state rather than cached, so the key is
            // matched against current data; an unknown key fires nothing.
            val options = buildOptions(loadState())
            options.firstOrNull { it.typeKey == selected }?.let(::fireOpenEventFor)
        }
    }

    /**
     * Only a bank card option produces an event; any other option type is ignored here.
     */
    fun fireOpenEventFor(option: PaymentMethodOption) {
        when (option) {
            is PaymentMethodOption.BankCardOption -> fireEvent(OpenBankCardFlow(option.photosAmount))
            else -> Unit
        }
    }

    // ── State construction ────────────────────────────────────────────────────

    fun buildOptions(dataState: DataState?): List<PaymentMethodOption> {
        // A null state, a missing document or missing payment methods all give an empty list.
        val paymentTypes = dataState?.applicantData?.findDocument(document.type)?.paymentMethods
        return paymentTypes?.let(PaymentMethodMapper::map).orEmpty()
    }

    override fun buildViewStateFlow(dataState: DataState): Flow<ViewState> {
        val options = buildOptions(dataState)
        // Two or more options add no side effect; every count still reaches the returned flow.
        when (options.size) {
            0 -> {
                logger.log("buildViewStateFlow: 0 options → throwError")
                throwError(IllegalStateException("No payment methods available for applicant"), "PAYMENT_METHODS")
            }
            1 -> {
                logger.log("buildViewStateFlow: 1 options → requestAutoOpen")
                controller.requestAutoOpen(options.first())
            }
        }
        return createViewStateFlow(dataState, options)
    }

    fun createViewStateFlow(dataState: DataState, options: List<PaymentMethodOption>): Flow<ViewState> {
        // Preselects the first option only once, so a user's later choice survives rebuilds; with
        // options [A, B] the key becomes A and Continue starts enabled.
        if (selectedKey.value == null) {
            options.firstOrNull()?.typeKey?.let { selectedKey.value = it }
        }
        return ViewStateFlow(selectedKey, dataState.dictionary, options)
    }

    /**
     * Maps each selection value to a full ViewState; since the source is a StateFlow, collection
     * first emits the current key and then each distinct change.
     */
    private class ViewStateFlow(
        private val source: Flow<String?>,
        private val strings: DynamicRepository.Dictionary?,
        private val options: List<PaymentMethodOption>,
    ) : Flow<ViewState> {
        override suspend fun collect(collector: FlowCollector<ViewState>) {
            source.collect(object : FlowCollector<String?> {
                override suspend fun emit(value: String?) {
                    // Labels are translated again on every emission; a missing dictionary or
                    // translation yields an empty string.
                    val title = strings?.translate("sns_paymentmethods_selector_title") ?: ""
                    val sectionHeader = strings?.translate("sns_paymentmethods_selector_section") ?: ""
                    val continueButtonText = strings?.translate("sns_paymentmethods_selector_action_continue") ?: ""
                    collector.emit(
                        ViewState(
                            title = title,
                            sectionHeader = sectionHeader,
                            continueButtonText = continueButtonText,
                            continueEnabled = value != null,
                            items = options.map { option ->
                                SelectableItem(
                                    typeKey = option.typeKey,
                                    title = strings?.translate(option.titleKey) ?: "",
                                    isSelected = option.typeKey == value,
                                )
                            },
                        ),
                    )
                }
            })
        }
    }

    override fun handleEvent(event: UiEvent) {
        when (event) {
            is BackClickedEvent -> onBackClicked()
            is ItemClickedEvent -> onItemSelected(event.typeKey)
            is ContinueClickedEvent -> onContinueClicked()
        }
    }

    fun onItemSelected(typeKey: String) {
        logger.log("onItemSelected, typeKey=$typeKey")
        analytics.track(Control.ListItem, mapOf("selected" to typeKey))
        // Writing the same key again makes no new emission, because StateFlow ignores equal
        // values.
        selectedKey.value = typeKey
    }

    /**
     * Declared after the other properties, so it is initialized last in construction order.
     */
    private val analytics = Analytics(Screen.PaymentMethodsSelectorScreen, document.type.key())
}
