/*
 * Checks, under Robolectric, how PermissionController and ExitConfirmationViewModel move between
 * their states. The controller tests drive requestPermissions, updateChecking and reset on one
 * SavedStateHandle and read the exposed state flow. A second controller built on the same handle,
 * and a Parcel round trip, show that the Checking state survives both. The exit test collects the
 * view model's state on an unconfined scope, so its callbacks can read the state at the moment
 * they run.
 */
package com.ixrevan.sns

import android.os.Parcel
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.presentation.android.Permission
import com.ixrevan.sns.internal.core.presentation.android.PermissionController
import com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd.ExitConfirmationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ControllerStateTest {
  private val camera = Permission.CameraPermission
  private val channel = Permission.NotificationPermission("uploads")

  @Test
  fun permissionCheckCountsAttemptsAndKeepsTheRuntimeAsk() {
    val controller = PermissionController(SavedStateHandle())
    controller.requestPermissions(setOf(camera, channel))
    // A fresh request equals a Checking built from the set and false alone, so the change flag and
    // the attempt keep their defaults.
    assertEquals(PermissionController.Checking(setOf(camera, channel), false), controller.state.value)

    // Two updates raise the attempt to 2. The second update's false does not clear the true set by
    // the first, and permissionsChanged stays false even though the set shrank from two to one.
    controller.updateChecking(setOf(channel), askedForRuntimePermissions = true)
    controller.updateChecking(setOf(channel), askedForRuntimePermissions = false)
    assertEquals(PermissionController.Checking(setOf(channel), true, permissionsChanged = false, attempt = 2), controller.state.value)

    controller.reset()
    controller.updateChecking(setOf(camera), askedForRuntimePermissions = true)
    // After reset, updateChecking leaves the controller Idle: an update only applies while a check
    // is in progress.
    assertSame(PermissionController.Idle, controller.state.value)
  }

  @Test
  fun permissionCheckOutlivesTheControllerAndTheProcess() {
    val handle = SavedStateHandle()
    PermissionController(handle).requestPermissions(setOf(camera, channel))
    // A second controller on the same handle restores the pending check, as happens after the
    // process is recreated.
    val restored = PermissionController(handle).state.value
    assertEquals(PermissionController.Checking(setOf(camera, channel), false), restored)

    val parcel = Parcel.obtain()
    parcel.writeParcelable(restored as PermissionController.Checking, 0)
    parcel.setDataPosition(0)
    val read = parcel.readParcelable<PermissionController.Checking>(javaClass.classLoader)!!
    parcel.recycle()
    assertEquals(restored, read)
    // The object permission comes back from the Parcel as the same instance, not as an equal copy.
    assertSame(camera, read.permissions.first())
  }

  @Test
  fun exitConfirmationIsIdleAgainBeforeItsCallbacksRun() {
    // Unconfined runs the collector inline on this thread, so the subscription is active before
    // show() is called.
    val scope = CoroutineScope(Dispatchers.Unconfined)
    val seen = mutableListOf<Any?>()
    lateinit var exit: ExitConfirmationViewModel
    // The confirm callback records the state it sees at call time; lateinit lets the lambda reach
    // the view model it is passed to.
    exit = ExitConfirmationViewModel(scope, SavedStateHandle(), { seen += exit.state.value }, { seen += "cancel" })
    scope.launch { exit.state.collect {} }

    exit.show()
    assertSame(ExitConfirmationViewModel.StateShowing, exit.state.value)
    exit.confirm()
    exit.show()
    exit.cancel()
    // Confirm's callback saw StateIdle, so the state returns to idle before the callback runs;
    // cancel also ends idle.
    assertEquals(listOf(ExitConfirmationViewModel.StateIdle, "cancel"), seen)
    assertSame(ExitConfirmationViewModel.StateIdle, exit.state.value)
    scope.cancel()
  }
}
