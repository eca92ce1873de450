/*
 * Hides the status and navigation bars while the fragment's view exists and restores them when it
 * is destroyed. Whether it acts comes from the fragment argument "CAMERA_FULL_SCREEN", defaulting
 * to the cameraFullScreen feature flag, and the flag is checked again in each hook.
 */
package com.ixrevan.sns.internal.core.presentation.common

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.internal.ff.FeatureFlags

internal class TransparentStatusBarComponent : BaseComponent {

    constructor(fragment: BaseContext) : super(fragment)

    constructor(parent: BaseComponent) : super(parent)

    companion object {

    }

    override val tag: String = "TransparentStatusBar"

    /**
     * The feature flag is read once here, when the component is built, and used only when the
     * argument is absent.
     */
    private val fullScreenFlag = booleanArgument(
        key = "CAMERA_FULL_SCREEN",
        defaultValue = FeatureFlags.cameraFullScreen().isEnabled()
    )

    /**
     * Read from the arguments on every access, so hide and show stay paired only if the argument
     * does not change while the view is alive.
     */
    private val isEnabled by fullScreenFlag

    override fun onCreateViewHook() {
        if(isEnabled) {
            hideSystemBars()
        }
    }

    override fun onDestroyViewHook() {
        if(isEnabled) {
            showSystemBars()
        }
    }

    fun hideSystemBars() {
        val window = activity.window
        // Passing false lets the content draw behind the system bars instead of being inset by
        // them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController =
            WindowInsetsControllerCompat(window, fragment.requireView())

        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe from the edge shows the bars briefly without undoing the hidden state.
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    fun showSystemBars() {
        val window = activity.window
        // Passing true restores inset layout before the bars are shown again.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        val windowInsetsController =
            WindowInsetsControllerCompat(window, fragment.requireView())
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
    }
}
