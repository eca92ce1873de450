package expo.modules.pow

import android.app.Activity
import expo.modules.kotlin.Promise

/** Runs the Play in-app update flow on the UI thread and settles [promise] with its outcome. */
internal class StartPlayUpdateRunnable(
    private val activity: Activity,
    private val immediate: Boolean,
    private val promise: Promise,
) : Runnable {
    override fun run() = PlayUpdate.start(activity, immediate) { promise.resolve(it) }
}
