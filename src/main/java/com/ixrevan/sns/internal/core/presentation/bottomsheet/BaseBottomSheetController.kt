/*
 * Shows content supplied by a subclass inside a Material bottom sheet fragment, added to the
 * component's child fragment manager under the subclass's tag. showSheet creates a
 * BottomSheetFragment, and attachSheet points that fragment's callbacks at a private listener. The
 * listener builds the content through createContentView; on show it configures the behavior,
 * background, window dim and analytics, then calls onSheetShown. Lifecycle observers drop the held
 * fragment when it is destroyed, and for each view lifecycle they run onSheetCreate and
 * onSheetDestroy and clear bound view properties. onResumeHook looks the fragment up by tag again,
 * so a fragment recreated by the manager gets its callbacks back.
 */
package com.ixrevan.sns.internal.core.presentation.bottomsheet

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.RectF
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.presentation.helper.backgroundOf
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.internal.core.analytics.Analytics
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.presentation.common.BaseComponent
import kotlin.properties.ReadOnlyProperty

/** Base controller that shows its content in a BottomSheetDialogFragment */
internal abstract class BaseBottomSheetController : BaseComponent {
    /**
     * Fragment currently wired to this controller; only attachSheet sets it, and destroyObserver
     * sets it back to null.
     */
    private var sheet: BottomSheetFragment? = null
    /**
     * Properties made by bindViewId and bindFunctionView, each cleared when the sheet's view is
     * destroyed.
     */
    private val viewProperties = arrayListOf<Clearable>()

    /**
     * Observes the fragment's own lifecycle, not its view lifecycle, and removes itself so the
     * same instance can be added to the next fragment.
     */
    private val destroyObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            sheet = null
            owner.lifecycle.removeObserver(this)
        }
    }

    /**
     * Added to every view lifecycle owner the fragment emits, so onSheetCreate and onSheetDestroy
     * run once per created view, including after the view is recreated.
     */
    private val layoutChangeObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            onSheetCreate()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            onSheetDestroy()
            // Clearing happens only after onSheetDestroy has returned.
            viewProperties.forEach { it.clear() }
            owner.lifecycle.removeObserver(this)
        }
    }

    /**
     * Bridges the fragment's callbacks to this controller's overridable hooks.
     */
    private val listener = object : BottomSheetFragment.Listener {
        override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
            return createContentView(inflater, container)
        }

        override fun onCancel(di: DialogInterface) {
            onSheetCancel(di)
        }

        override fun onShow(di: DialogInterface) {
            // Assumes the dialog comes from BottomSheetDialogFragment.onCreateDialog; any other
            // dialog type throws ClassCastException here.
            val bottomSheetDialog = di as BottomSheetDialog
            // design_bottom_sheet is the Material sheet container; the !! throws if the dialog
            // layout lacks it.
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // Keeps the top corners rounded when the sheet expands to full height, so the shape
            // from applyBackground stays visible.
            bottomSheetBehavior.isShouldRemoveExpandedCorners = false
            // Behavior tweaks by the subclass run before the background, the window setup,
            // analytics and onSheetShown.
            onBehaviorReady(bottomSheetBehavior, bottomSheet)

            applyBackground(bottomSheet)
            configureWindow(bottomSheetDialog)
            trackShow()
            onSheetShown(bottomSheetDialog)
        }

        override fun onDismiss(di: DialogInterface) {
            trackDismiss()
            onSheetDismissed(di)
        }

    }

    constructor(parent: BaseContext) : super(parent)
    constructor(parent: BaseComponent) : super(parent)

    /**
     * The same tag is used to add the fragment and to find it in findSheet, so it must stay stable
     * while a sheet may be showing.
     */
    protected abstract fun getSheetTag(): String
    /**
     * Read on every analytics call, so it picks screen or popup tracking at the moment of the
     * event.
     */
    protected abstract fun getState(): BottomSheetState
    protected abstract fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View

    @CallSuper
    protected open fun onSheetDestroy() {
    }

    protected abstract fun onSheetCreate()

    @Suppress("UNUSED_PARAMETER")
    protected open fun onSheetDismissed(di: DialogInterface) {

    }

    @Suppress("UNUSED_PARAMETER")
    protected open fun onSheetShown(dialog: BottomSheetDialog) {

    }

    @Suppress("UNUSED_PARAMETER")
    protected open fun configureWindow(bottomSheetDialog: BottomSheetDialog) {
        // A dim amount of 0.1 on the 0 to 1 scale leaves the content behind the sheet only lightly
        // darkened.
        bottomSheetDialog.window?.setDimAmount(0.1f)
    }

    @Suppress("UNUSED_PARAMETER")
    protected open fun onSheetCancel(di: DialogInterface) {
    }

    @Suppress("UNUSED_PARAMETER")
    protected open fun applyBackground(bottomSheet: FrameLayout) {
        val theme = ThemeResolver.currentTheme()
        // Both mergedBg and cornerRadius are null when ThemeResolver has no current theme.
        val mergedBg = theme?.let {
            ThemeResolver.resolveColor(
                theme,
                SNSColorElement.BOTTOM_SHEET_BACKGROUND,
                bottomSheet.backgroundOf()
            )
        }

        // A themed radius takes precedence; otherwise getCornerRadius falls back to the context
        // theme's medium-component shape.
        val cornerRadius = theme?.let { ThemeResolver.resolveMetric(it, SNSMetricElement.BOTTOM_SHEET_CORNER_RADIUS) }

        val bottomSheetBackground = bottomSheet.background
        if (bottomSheetBackground !is MaterialShapeDrawable) {
            // Not a shape drawable: the default background is cleared when a themed color is set
            if (mergedBg != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            }
            return
        }

        // Only the top corners of the sheet are rounded
        with(bottomSheetBackground) {
            // Example: with no themed metric and a 16px medium-component corner, radius is 16, so
            // the top corners become 16 and the bottom corners 0; a null radius leaves the shape
            // as it was.
            val radius = cornerRadius ?: this@BaseBottomSheetController.getCornerRadius()
            if (radius != null) {
                shapeAppearanceModel = shapeAppearanceModel.toBuilder().apply {
                    setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    setTopRightCorner(CornerFamily.ROUNDED, radius)
                    setBottomLeftCorner(CornerFamily.ROUNDED, 0f)
                    setBottomRightCorner(CornerFamily.ROUNDED, 0f)
                }.build()
            }

            if (mergedBg != null) {
                // The color is put on the shape drawable so it follows the rounded corners; the
                // content view's own background is removed so it does not paint over them.
                fillColor = ColorStateList.valueOf(mergedBg)
                getSheetView()?.background = null
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    protected open fun onBehaviorReady(
        bottomSheetBehavior: BottomSheetBehavior<FrameLayout>,
        bottomSheet: FrameLayout
    ) {
    }

    private fun trackShow() {
        // Screen2 states report through Analytics with the control group and the delegate's
        // screen; PopupConfig states report their config through the delegate.
        when (val state: BottomSheetState = getState()) {
            is BottomSheetState.Screen2 -> state.controlGroup.let { ctrl ->
                Analytics.trackScreenShow(
                    analyticsDelegate,
                    ctrl,
                    analyticsDelegate.screen,
                )
            }
            is BottomSheetState.PopupConfig -> {
                analyticsDelegate.trackPopupShow(state.config)
            }
        }
    }

    private fun trackDismiss() {
        when (val state: BottomSheetState = getState()) {
            is BottomSheetState.Screen2 -> state.controlGroup.let { ctrl ->
                with(analyticsDelegate) {
                    Analytics.trackScreenDismiss(
                        analyticsDelegate,
                        ctrl,
                        screen,
                    )
                }
            }
            is BottomSheetState.PopupConfig -> {
                analyticsDelegate.trackPopupDismiss(state.config)
            }
        }
    }

    /**
     * data defaults to an empty map, but an explicit null is forwarded unchanged as well.
     */
    protected fun trackClick(control: Control, data: Map<String, Any?>? = emptyMap()) {
        when (val state: BottomSheetState = getState()) {
            is BottomSheetState.Screen2 -> state.controlGroup.let { ctrl ->
                with(analyticsDelegate) {
                    Analytics.trackScreenClick(
                        analyticsDelegate,
                        ctrl,
                        screen,
                        control,
                        data,
                    )
                }
            }
            is BottomSheetState.PopupConfig -> {
                analyticsDelegate.trackPopupClick(
                    control,
                    data,
                    state.config
                )
            }
        }
    }

    fun showSheet() {
        // findSheet flushes pending transactions first, so a show committed moments ago is found
        // and a second fragment is not added.
        if (findSheet() != null) {
            logDebug("Bottom sheet already visible")
        } else {
            // Attaching before show sets the listener before the fragment calls onCreateDialog and
            // onCreateView.
            val sheet = BottomSheetFragment().also { attachSheet(it) }
            sheet.show(fragment.childFragmentManager, getSheetTag())
            logDebug("Showing bottom sheet")
        }
    }

    fun dismissSheet() {
        val sheet = findSheet()
        if (sheet != null) {
            sheet.dismiss()
        } else {
            logDebug("Bottom sheet is dismissed")
        }
    }

    /**
     * Final and empty: the sheet's view lifecycle drives onSheetCreate and onSheetDestroy instead,
     * and subclasses cannot override these hooks.
     */
    final override fun onCreateViewHook() {

    }

    final override fun onDestroyViewHook() {

    }

    /**
     * Null while no fragment is attached or while its view is not created.
     */
    fun getSheetView(): View? = sheet?.view

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun findSheet(): BottomSheetFragment? {
        val manager = fragment.childFragmentManager
        // Flushing makes a just-committed show or dismiss visible to findFragmentByTag; the as?
        // gives null if another fragment type holds the tag.
        manager.executePendingTransactions()
        return manager.findFragmentByTag(getSheetTag()) as? BottomSheetFragment
    }

    override fun onResumeHook() {
        // A fragment restored by the manager has no listener, because the listener field is not
        // saved; reattaching restores callbacks and observers.
        findSheet()?.let(this::attachSheet)
    }

    private fun attachSheet(sheet: BottomSheetFragment) {
        // Attaching the same fragment again does nothing, which avoids adding observers twice.
        if (this.sheet == sheet) {
            return
        }
        // Unhooks the previous fragment; its view observer is removed only when a view exists,
        // because viewLifecycleOwner throws while the view is null.
        if (this.sheet != null) {
            this.sheet!!.setListener(null)
            this.sheet!!.lifecycle.removeObserver(destroyObserver)
            if (this.sheet!!.view != null) {
                this.sheet!!.viewLifecycleOwner.lifecycle.removeObserver(layoutChangeObserver)
            }
        }
        this.sheet = sheet
        this.sheet!!.setListener(listener)
        this.sheet!!.lifecycle.addObserver(destroyObserver)
        // Observing with the fragment as owner ends the subscription when the fragment is
        // destroyed.
        this.sheet!!.viewLifecycleOwnerLiveData.observe(this.sheet!!, { owner: LifecycleOwner? ->
            owner?.lifecycle?.addObserver(layoutChangeObserver)
        })
    }

    protected fun bindViewId(@IdRes id: Int): ReadOnlyProperty<Any?, View?> {
        // The view is looked up through getSheetView when read, not when bound; the property is
        // registered so it is cleared with the view.
        return ViewIdProperty(id) { getSheetView() }
            .also { viewProperties += it }
    }

    protected fun bindFunctionView(viewFinder: View.() -> View?): ReadOnlyProperty<Any?, View?> {
        return ViewBindingProperty(viewFinder) { getSheetView() }
            .also { viewProperties += it }
    }

    /**
     * Returns null when the theme does not define shapeAppearanceMediumComponent; otherwise
     * returns the size of the shape's top-left corner.
     */
    protected fun getCornerRadius(): Float? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(
                com.google.android.material.R.attr.shapeAppearanceMediumComponent,
                value,
                true
            )
        ) {
            return null
        }
        val shapeAppearanceModel =
            ShapeAppearanceModel.builder(context, value.resourceId, 0).build()
        // tempRect is shared by all instances and only passed as the bounds for resolving the
        // corner size.
        return shapeAppearanceModel.topLeftCornerSize.getCornerSize(tempRect)
    }

    companion object {
        private val tempRect = RectF()
    }
}
