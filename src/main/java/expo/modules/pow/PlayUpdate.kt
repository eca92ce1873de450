package expo.modules.pow

import android.app.Activity
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * The Play in-app update prompt: checks whether Play has an update on offer and, if so,
 * launches the update flow. The SDK acts on this, reporting nothing.
 */
internal object PlayUpdate {
  private const val TAG = "PlayUpdate"

  // No update on offer, or the update check could not be made.
  const val UNAVAILABLE = "unavailable"

  // The flow was launched — Immediate blocks; Flexible continues downloading in
  // the background and is completed once downloaded.
  const val STARTED = "started"

  // Launching the update flow itself failed — distinct from "no update on offer".
  const val FAILED = "failed"

  /**
   * Checks for an update and, if one is on offer, launches the update flow
   * against [activity]. [done] receives one of [UNAVAILABLE] / [STARTED] /
   * [FAILED] and may fire off the calling thread — callers marshal back if they
   * need the main thread.
   */
  fun start(
    activity: Activity?,
    immediate: Boolean,
    done: (String) -> Unit
  ) {
    // Each path through start calls done exactly once.
    if (activity == null) {
      // Nothing to show the update flow against.
      done(UNAVAILABLE)
      return
    }
    // This catch covers synchronous failures in create and in the info request. Asynchronous
    // failures arrive through the failure listener or the inner catch.
    try {
      val manager = AppUpdateManagerFactory.create(activity.applicationContext)
      manager
        .appUpdateInfo
        .addOnSuccessListener { info ->
          val wanted =
            (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
              info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) &&
              info.isUpdateTypeAllowed(
                if (immediate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
              )
          // An in-progress developer-triggered update also counts, so the flow is launched again
          // for it.
          if (!wanted) {
            Log.i(TAG, "no update on offer (availability=${info.updateAvailability()} immediate=$immediate)")
            done(UNAVAILABLE)
            return@addOnSuccessListener
          }
          // Declared first and assigned after, so the lambda can reach its own instance to
          // unregister itself.
          var listener: InstallStateUpdatedListener? = null
          try {
            // Flexible update: once downloaded, drop the listener and complete the
            // install; on failure or cancel, or if the prompt is declined, just drop the listener.
            if (!immediate) {
              listener =
                InstallStateUpdatedListener { state ->
                  when (state.installStatus()) {
                    InstallStatus.DOWNLOADED -> {
                      // The listener is dropped before the install is completed, so a later state
                      // does not trigger completion again.
                      listener?.let { manager.unregisterListener(it) }
                      manager.completeUpdate()
                    }
                    // Other states, such as downloading or pending, leave the listener registered.
                    InstallStatus.FAILED, InstallStatus.CANCELED -> listener?.let { manager.unregisterListener(it) }
                    else -> {}
                  }
                }
              // Registered before the flow starts, so no install-state change from the download is
              // missed.
              manager.registerListener(listener)
            }
            manager.startUpdateFlow(
              info,
              activity,
              AppUpdateOptions.newBuilder(
                if (immediate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
              ).build()
            ).addOnCompleteListener { task ->
              // A declined prompt or a failed launch brings no install state, so the listener is dropped here.
              if (!task.isSuccessful || task.result != Activity.RESULT_OK) {
                listener?.let { manager.unregisterListener(it) }
              }
            }
            // STARTED only means the flow was requested. It does not mean the user accepted or
            // that the install finished.
            done(STARTED)
          } catch (e: Exception) {
            Log.w(TAG, "update flow did not start: ${e.message}")
            listener?.let { manager.unregisterListener(it) }
            done(FAILED)
          }
        }.addOnFailureListener { e ->
          Log.i(TAG, "update info unavailable: ${e.message}")
          done(UNAVAILABLE)
        }
    } catch (e: Exception) {
      // The update manager could not be used — no prompt to show.
      Log.w(TAG, "in-app update unavailable: ${e.message}")
      done(UNAVAILABLE)
    }
  }
}
