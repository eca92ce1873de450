/*
 * Shows a list of payment methods as card-style radio buttons and starts the bank card flow for
 * the chosen one. The view model pushes each ViewState through renderState, which rebuilds the
 * buttons only when their keys or titles change and then syncs the checked button. Button taps and
 * the continue button go back to the view model as events. When the view model emits
 * OpenBankCardFlow, the fragment asks the host to show instructions and listens for their result
 * under a shared key. A successful result carrying the payload opens the bank card upload screen.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.ErrorHandlingViewModel
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.presentation.helper.applyTextAlignment
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.widget.SNSCardRadioButton
import com.ixrevan.sns.databinding.FragmentPaymentMethodSelectorBinding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.getParcelableCompat
import com.ixrevan.sns.internal.core.presentation.intro.IntroScene
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount
import com.ixrevan.sns.internal.features.data.model.common.ProbeResponse
import com.ixrevan.sns.internal.features.presentation.paymentmethod.upload.SNSBankCardUploadFragment
import kotlinx.parcelize.Parcelize

internal class PaymentMethodSelectorFragment : BaseFragment<FragmentPaymentMethodSelectorBinding, PaymentMethodSelectorViewModel.ViewState, PaymentMethodSelectorViewModel>() {

    companion object {
        private const val ARGS_DOCUMENT = "ARGS_DOCUMENT"

        /**
         * The document is stored under ARGS_DOCUMENT and read back lazily by the document
         * property.
         */
        fun newInstance(document: Document) = PaymentMethodSelectorFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARGS_DOCUMENT, document)
            }
        }
    }

    /**
     * Sent along with the instructions request and returned in the result bundle under "payload",
     * so the photo count survives the round trip through the instructions screen.
     */
    @Parcelize
    internal data class BankCardInstructionsPayload(
        val photosAmount: PhotosAmount,
    ) : Parcelable

    override val screen: Screen = Screen.PaymentMethodsSelectorScreen

    /**
     * Read on first use, which is at the latest when the view model is created. A missing argument
     * throws instead of producing a screen without a document.
     */
    private val document: Document by lazy {
        arguments?.getParcelableCompat(ARGS_DOCUMENT, Document::class.java, null)
            ?: throw IllegalStateException("Document argument is required")
    }

    override val idDocSetType: String = "PAYMENT_METHODS"

    override val viewModel: PaymentMethodSelectorViewModel by viewModels {
        PaymentMethodSelectorViewModelFactory(
            document,
            this,
            serviceLocator,
            arguments,
        )
    }

    /**
     * Holds the items the buttons were last built from. It is null before the first build and
     * after the view is destroyed.
     */
    private var renderedItems: List<PaymentMethodSelectorViewModel.SelectableItem>? = null

    /**
     * Both the listener and the instructions request use this key, so they must build it the same
     * way, e.g. "instructions_request_key_PAYMENT_METHODS_" followed by this class's qualified
     * name.
     */
    private fun instructionsRequestKey(): String = "instructions_request_key_${idDocSetType}_${PaymentMethodSelectorFragment::class.qualifiedName}"

    private fun subscribeToInstructions() {
        // The listener is registered on the activity's fragment manager, which is where the
        // instructions result is delivered. It is tied to the view lifecycle, so it is removed
        // when the view is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            instructionsRequestKey(),
            viewLifecycleOwner,
        ) { _, result ->
            if (!BaseContext.isSuccess(result)) return@setFragmentResultListener

            val payload = result.getParcelableCompat("payload", BankCardInstructionsPayload::class.java, null) ?: return@setFragmentResultListener
            navigateTo(
                SNSBankCardUploadFragment.newInstance(
                    document,
                    payload.photosAmount,
                ),
                "SNSBankCardUploadFragment",
            )
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPaymentMethodSelectorBinding =
        FragmentPaymentMethodSelectorBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            ThemeResolver.currentTheme()?.let { theme ->
                ThemeResolver.resolveMetric(theme, SNSMetricElement.SECTION_HEADER_ALIGNMENT)
            }?.let { alignment ->
                applyTextAlignment(it.title, alignment)
            }
            it.continueButton.setOnClickListener { viewModel.handleEvent(ContinueClickedEvent) }
        }
        subscribeToInstructions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing this makes the next view's empty RadioGroup differ from null in updateItems, so
        // its buttons get built. Without it, the keys would match and the new container would stay
        // empty.
        this.renderedItems = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.handleEvent(BackClickedEvent)
    }

    /**
     * Items are rebuilt before the selection is synced, because updateSelection looks up the
     * buttons that updateItems creates.
     */
    override fun renderState(state: PaymentMethodSelectorViewModel.ViewState, savedInstanceState: Bundle?) {
        binding?.let { binding ->
            binding.title.text = state.title
            binding.subtitle.text = state.sectionHeader
            binding.continueButton.text = state.continueButtonText
            binding.continueButton.isEnabled = state.continueEnabled
            updateItems(state.items)
            updateSelection(state.items)
        }
    }

    override fun handleEvent(event: ErrorHandlingViewModel.ScreenEvent) {
        when (event) {
            is PaymentMethodSelectorViewModel.OpenBankCardFlow -> openBankCardFlow(event.photosAmount)
            else -> super.handleEvent(event)
        }
    }

    private fun updateItems(items: List<PaymentMethodSelectorViewModel.SelectableItem>) {
        val container = binding?.paymentMethods ?: return
        // Rebuild the buttons only when the set of items or their titles changed
        val currentKeys = renderedItems?.map { it.typeKey to it.title.toString() }
        val nextKeys = items.map { it.typeKey to it.title.toString() }
        // Example: the first render compares null with the new list and builds the buttons. An
        // empty item list still differs from null, so it builds zero buttons. When the keys are
        // equal, the buttons and their tags stay as they are.
        if (currentKeys == nextKeys) return

        renderedItems = items
        // Animates the removal and re-adding of the buttons inside the container.
        TransitionManager.beginDelayedTransition(container)
        container.removeAllViews()
        items.forEach { item ->
            addItemView(container, createItemButton(item))
        }
    }

    private fun updateSelection(items: List<PaymentMethodSelectorViewModel.SelectableItem>) {
        val container = binding?.paymentMethods ?: return
        // If no item is selected this stays null, so no tag matches and checkedId remains NO_ID.
        // Passing NO_ID to check clears the group.
        val selectedTypeKey = items.firstOrNull { it.isSelected }?.typeKey
        var checkedId = View.NO_ID
        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index)
            // Each button's tag holds its item, which is set in createItemButton. Children without
            // such a tag are skipped.
            val tag = child.tag as? PaymentMethodSelectorViewModel.SelectableItem ?: continue
            if (tag.typeKey == selectedTypeKey) {
                // There is no break, so if several buttons share the selected key, the last one
                // wins.
                checkedId = child.id
            }
        }

        // Checking a button fires its checked listener, which sends ItemClickedEvent. This guard
        // keeps a render that matches the current state from sending that event again.
        if (container.checkedRadioButtonId != checkedId) {
            container.check(checkedId)
        }
    }

    private fun openBankCardFlow(photosAmount: PhotosAmount) {
        val instructionsPayload = BankCardInstructionsPayload(photosAmount = photosAmount)
        // The payload travels with the request and comes back in the fragment result handled by
        // subscribeToInstructions.
        appListener?.showInstructions(
            instructionsRequestKey(),
            ProbeResponse(
                idDocSetType = "PAYMENT_METHODS",
                instructions = IntroScene.PAYMENT_METHOD_BANK_CARD.sceneName,
                metadata = mapOf("paymentMethod" to "bankCard"),
            ),
            instructionsPayload,
        )
    }

    private fun createItemButton(item: PaymentMethodSelectorViewModel.SelectableItem): SNSCardRadioButton =
        SNSCardRadioButton(
            context = requireContext(),
            elementKey = SNSMetricElement.DOCUMENT_TYPE_CARD_STYLE,
        ).apply {
            text = item.title
            tag = item
            // Only the button that becomes checked reports, so unchecking the previous one sends
            // nothing. This also fires when updateSelection calls check.
            setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    viewModel.handleEvent(ItemClickedEvent(item.typeKey))
                }
            }
        }

    private fun addItemView(container: RadioGroup, itemView: View) {
        // Buttons are added without an id. RadioGroup assigns generated ids to such children, and
        // updateSelection relies on those ids.
        container.addView(itemView, itemLayoutParams())
    }

    private fun itemLayoutParams(): RadioGroup.LayoutParams = RadioGroup.LayoutParams(
        RadioGroup.LayoutParams.MATCH_PARENT,
        RadioGroup.LayoutParams.WRAP_CONTENT,
    ).apply {
        // Only a bottom margin is set, which spaces the stacked cards.
        setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.sns_margin_small))
    }
}
