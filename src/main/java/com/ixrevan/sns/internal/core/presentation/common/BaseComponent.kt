/*
 * Base class for UI components that share one fragment's lifecycle. A component built without a
 * parent registers observers on the fragment's lifecycle and on each new view lifecycle owner.
 * Child components register with their parent and are called by its dispatch methods. Every
 * dispatch method calls the children first, then logs and runs the overridable hook, so child
 * hooks always run before the parent's. Nested delegates cache views until the view is destroyed,
 * or store values in the fragment's arguments under keys tied to the fragment instance.
 */
package com.ixrevan.sns.internal.core.presentation.common

import android.content.Context
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.presentation.base.ErrorHandlingViewModel
import com.ixrevan.sns.internal.core.analytics.Analytics
import com.ixrevan.sns.internal.core.common.collect
import com.ixrevan.sns.internal.core.common.get
import com.ixrevan.sns.internal.features.data.model.common.DocumentConfig
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.log.InternalLogger
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal abstract class BaseComponent {

    /**
     * Implemented by delegates that cache objects from the current view; those registered through
     * viewById are cleared in dispatchDestroyView so a new view is never served a stale cache.
     */
    interface Clearable {
        fun clear()
    }

    // Delegate implementation

    class ViewIdProperty(
        @IdRes private val viewId: Int,
        private val viewProvider: () -> View?
    ) : ReadOnlyProperty<BaseComponent, View?>, Clearable {

        private var cachedView: View? = null

        override fun getValue(thisRef: BaseComponent, property: KProperty<*>): View? {
            // A null lookup is stored, but the elvis sees null and queries the view again on the
            // next read; a found view is reused until clear().
            return cachedView ?: viewProvider()?.findViewById<View>(viewId).also { cachedView = it }
        }

        override fun clear() {
            cachedView = null
        }
    }

    // Delegate implementation

    class ViewBindingProperty(
        private val bindingFactory: (View) -> ViewBinding?,
        private val viewProvider: () -> View?
    ) : ReadOnlyProperty<BaseComponent, ViewBinding?>, Clearable {

        private var cachedBinding: ViewBinding? = null

        override fun getValue(thisRef: BaseComponent, property: KProperty<*>): ViewBinding? =
            cachedBinding ?: viewProvider()?.let(bindingFactory)?.also { cachedBinding = it }

        override fun clear() {
            cachedBinding = null
        }
    }

    class BooleanArgument(
        private val key: String,
        private val defaultValue: Boolean
    ) {
        /**
         * Returns the default both when the fragment has no arguments bundle and when the key is
         * absent.
         */
        operator fun getValue(thisRef: BaseComponent, property: KProperty<*>): Boolean =
            thisRef.fragment.arguments?.getBoolean(thisRef.withUniqueId(key), defaultValue) ?: defaultValue

        operator fun setValue(thisRef: BaseComponent, property: KProperty<*>, value: Boolean) {
            // With no arguments bundle the write is a no-op, so later reads still return the
            // default.
            thisRef.fragment.arguments?.run {
                putBoolean(thisRef.withUniqueId(key), value)
            }
        }
    }

    class ParcelableArgument(
        private val key: String,
        private val type: Class<out Parcelable?>
    ) {
        operator fun getValue(thisRef: BaseComponent, property: KProperty<*>): Parcelable? {
            return thisRef.fragment.arguments?.get(thisRef.withUniqueId(key), type, thisRef.fragment.requireContext())
        }

        operator fun setValue(thisRef: BaseComponent, property: KProperty<*>, value: Parcelable?) {
            val uniqueKey = thisRef.withUniqueId(key)
            thisRef.fragment.arguments?.run {
                // Removing the key on null makes a later read return null instead of a previous
                // value.
                if (value == null) {
                    remove(uniqueKey)
                } else {
                    putParcelable(uniqueKey, value)
                }
            }
        }
    }

    // Class Implementation

    constructor(fragment: BaseContext, parent: BaseComponent?) {
        // Property initializers, including both observers below, run before this body, so they are
        // already set when registered here.
        this.fragment = fragment
        if (parent == null) {
            this.fragment.lifecycle.addObserver(lifecycleObserver)
            // A new view lifecycle owner is emitted each time the view is recreated, so the
            // observer is attached to each one and detaches itself on that owner's destroy; null
            // emissions are skipped.
            this.fragment.viewLifecycleOwnerLiveData.observe(this.fragment) {
                it?.lifecycle?.addObserver(viewLifecycleObserver)
            }
        } else {
            // Child components are driven by their parent's lifecycle dispatch
            parent.children.add(this)
        }
    }

    constructor(fragment: BaseContext) : this(fragment, null)

    constructor(parent: BaseComponent) : this(parent.fragment, parent)

    protected val fragment: BaseContext
    /**
     * These getters read through the fragment on every access, so they follow its current view and
     * attachment.
     */
    protected val activity: FragmentActivity get() = fragment.requireActivity()
    protected val context: Context get() = fragment.requireContext()
    protected val view: View? get() = fragment.view
    protected val viewModel: ErrorHandlingViewModel get() = fragment.viewModel
    protected val logTag: String get() = fragment.logTag
    protected val fragmentManager: FragmentManager get() = fragment.requireActivity().supportFragmentManager
    protected val activityResultRegistry: ActivityResultRegistry get() = activity.activityResultRegistry
    protected val lifecycleScope: LifecycleCoroutineScope get() = viewLifecycleOwner.lifecycleScope
    protected val viewLifecycleOwner: LifecycleOwner get() = fragment.viewLifecycleOwner
    protected val analyticsDelegate: Analytics get() = fragment.analyticsDelegate

    abstract val tag: String

    /**
     * Only filled by child constructors; children receive every dispatch before this component
     * runs its own hook.
     */
    protected val children = mutableListOf<BaseComponent>()

    /**
     * Filled by viewById and cleared as the last step of dispatchDestroyView.
     */
    private val clearables = mutableListOf<Clearable>()

    protected open fun onCreateHook() {
    }

    protected open fun onResumeHook() {
    }

    protected open fun onCreateViewHook() {
    }

    protected open fun onDestroyViewHook() {

    }

    // Methods

    fun dispatchDestroy() {
        // Destroy has no hook, so subclasses cannot react here beyond the log.
        children.forEach { it.dispatchDestroy() }
        logLifecycle("onDestroy")
    }

    fun dispatchResume() {
        children.forEach { it.dispatchResume() }
        logLifecycle("onResume")
        onResumeHook()
    }

    fun dispatchCreateView() {
        children.forEach { it.dispatchCreateView() }
        logLifecycle("onCreateView")
        onCreateViewHook()
    }

    fun dispatchDestroyView() {
        children.forEach { it.dispatchDestroyView() }
        logLifecycle("onDestroyView")
        onDestroyViewHook()
        // Caches are cleared after the hook, so onDestroyViewHook can still use cached views.
        clearables.forEach { it.clear() }
    }

    fun dispatchCreate() {
        children.forEach { it.dispatchCreate() }
        logLifecycle("onCreate")
        onCreateHook()
    }

    private fun logLifecycle(message: String) {
        InternalLogger.d(logTag, "$tag $message")
    }

    protected fun logError(message: String, error: Throwable?) {
        InternalLogger.logger().e(logTag, "$tag $message", error)
    }

    protected fun launchWhenConfigReady(action: (DocumentConfig) -> Unit): Job = lifecycleScope.launch {
        // A null config means the action is never run; the isActive check skips it if the view
        // scope was cancelled while waiting.
        val documentConfig = viewModel.getConfig() ?: return@launch
        if (!isActive) return@launch
        action.invoke(documentConfig)
    }

    /**
     * The scope is the view lifecycle scope, so this must be called while a view exists.
     */
    protected fun launchWhenStringsReady(action: (DynamicRepository.Dictionary) -> Unit): Job = lifecycleScope.launch {
        val dictionary = viewModel.getStrings()
        if (!isActive) return@launch
        action.invoke(dictionary)
    }

    protected fun viewById(id: Int): ReadOnlyProperty<BaseComponent, View?> =
        ViewIdProperty(id) { view }.also(clearables::add)

    protected fun <T : ControllerState.State> ControllerState<T>.collect(action: (T) -> Unit) {
        state.collect(viewLifecycleOwner) {
            // Null states are dropped, so action only ever receives non-null values.
            it?.let(action)
        }
    }

    /**
     * Registration against viewLifecycleOwner ties the launcher to the current view;
     * ActivityResultRegistry rejects an owner that is already started, so call this before the
     * view reaches STARTED.
     */
    protected fun <I, O> registerForResult(
        key: String,
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> = activityResultRegistry.register(
        withUniqueId(key), viewLifecycleOwner, contract, callback
    )

    // Scopes a key to the owning fragment instance
    private fun withUniqueId(value: String) = "${value}_${fragment.uniqueId}"

    protected fun booleanArgument(key: String, defaultValue: Boolean): BooleanArgument =
        BooleanArgument(key, defaultValue)

    // Lifecycle observers

    private val viewLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            dispatchCreateView()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            dispatchDestroyView()
            owner.lifecycle.removeObserver(this)
        }
    }

    /**
     * Forwards the fragment's own create, resume and destroy events, then detaches on destroy so
     * no further events reach the tree.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            dispatchCreate()
        }

        override fun onResume(owner: LifecycleOwner) {
            dispatchResume()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            dispatchDestroy()
            owner.lifecycle.removeObserver(this)
        }
    }
}
