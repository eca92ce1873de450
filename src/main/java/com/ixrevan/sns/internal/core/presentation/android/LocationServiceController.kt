/*
 * Checks whether device location is switched on and either calls onLocationEnabled or shows a
 * dialog that sends the user to the system location settings. The dialog's settings button sets a
 * flag stored through the argument delegate, then opens the settings screen. On the next onResume
 * the flag is cleared and the check runs again, so onLocationEnabled fires only once location is
 * on. The cancel button calls onCancel.
 */
package com.ixrevan.sns.internal.core.presentation.android

import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.core.presentation.common.DialogController
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository.Dictionary

internal class LocationServiceController(
    baseContext: BaseContext,
    private val onLocationEnabled: () -> Unit,
    private val onCancel: () -> Unit,
) : DialogController(baseContext) {

    private val TAG = "LocationService"

    /**
     * Set only by the dialog's settings button and cleared in onResume, so an ordinary resume does
     * not re-run the check.
     */
    var waitingForReturnFromSettings by argument("LOCATION_SERVICE_WAITING_FOR_RETURN", false)

    val isLocationEnabled: Boolean
        get() {
            val locationManager: LocationManager? = ContextCompat.getSystemService(context, LocationManager::class.java)
            // A missing LocationManager counts as disabled, so the dialog is shown rather than the
            // callback.
            return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager)
        }

    override val name: String
        get() = TAG

    // Re-check the location state once the user comes back from the system settings.
    override fun onResume() {
        if (waitingForReturnFromSettings) {
            // Cleared before re-checking, so if the dialog appears again, later resumes stay quiet
            // until its settings button is pressed again.
            waitingForReturnFromSettings = false
            checkLocationAndProceed()
        }
    }

    fun checkLocationAndProceed() {
        if (isLocationEnabled) {
            onLocationEnabled()
        } else {
            show()
        }
    }

    override fun createDialog(dictionary: Dictionary): AlertDialog? {
        return SNSAlertDialogBuilder(context)
            .setMessage(dictionary["sns_alert_lackOfLocationPermissions"])
            .setPositiveButton(dictionary["sns_alert_action_settings"]) { _, _ ->
                waitingForReturnFromSettings = true
                // The flag is set before the activity starts, so the onResume that follows the
                // return already sees it.
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(dictionary["sns_alert_action_cancel"]) { _, _ ->
                onCancel()
            }
            .create()
    }
}
