/*
 * Drives runtime permission requests for a fixed set of Permission values through a
 * PermissionController state. requestMissingPermissions finds the denied permissions and either
 * calls onNoPermissionsNeeded or moves the state to Checking. The collected state handler then
 * launches the system request, and its result calls refreshState, which marks that the user was
 * asked. If alert permissions are still denied afterwards, a non-cancelable dialog asks again or
 * opens app or channel settings, and onResume re-checks after the return. Cancel resets the state
 * and calls onDenied.
 */
package com.ixrevan.sns.internal.core.presentation.android

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.core.presentation.base.BaseContext
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.core.analytics.Analytics
import com.ixrevan.sns.internal.core.common.NfcStateChecker
import com.ixrevan.sns.internal.core.common.PermissionUtils
import com.ixrevan.sns.internal.core.presentation.common.BaseComponent
import com.ixrevan.sns.internal.core.presentation.common.DialogController
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository.Dictionary

internal class PermissionRequestController : DialogController {

    /**
     * Built on first use, so savedStateHandleProvider is not called during construction.
     */
    val controller: PermissionController by lazy { PermissionController(savedStateHandleProvider()) }

    private var launcher: ActivityResultLauncher<Array<String>>? = null

    override val name: String
    val permissions: Set<Permission>
    private val savedStateHandleProvider: () -> SavedStateHandle
    /**
     * Permissions for which this returns true are left out of missingPermissions. The default
     * keeps all of them.
     */
    val permissionFilter: (Permission) -> Boolean
    val onNoPermissionsNeeded: () -> Unit
    val onDenied: () -> Unit

    /**
     * While true, requestMissingPermissions does nothing. onResume clears it and re-checks.
     */
    private var waitingForReturnFromSettings by argument("PERMISSION_WAITING_FOR_SETTINGS", false)

    constructor(
        baseContext: BaseContext,
        permissions: Set<Permission>,
        savedStateHandleProvider: () -> SavedStateHandle,
        permissionFilter: (Permission) -> Boolean = { false },
        onNoPermissionsNeeded: () -> Unit = {},
        onDenied: () -> Unit = {},
    ) : super(baseContext) {
        this.name = "Permission"
        this.permissions = permissions
        this.savedStateHandleProvider = savedStateHandleProvider
        this.permissionFilter = permissionFilter
        this.onNoPermissionsNeeded = onNoPermissionsNeeded
        this.onDenied = onDenied
    }

    constructor(
        component: BaseComponent,
        permissions: Set<Permission>,
        savedStateHandleProvider: () -> SavedStateHandle,
        permissionFilter: (Permission) -> Boolean = { false },
        onNoPermissionsNeeded: () -> Unit = {},
        onDenied: () -> Unit = {},
    ) : super(component) {
        this.name = "Permission"
        this.permissions = permissions
        this.savedStateHandleProvider = savedStateHandleProvider
        this.permissionFilter = permissionFilter
        this.onNoPermissionsNeeded = onNoPermissionsNeeded
        this.onDenied = onDenied
    }
    val groupedPermissionStatuses: Map<String, Boolean>
        get() {
            // Without a context, for example when the fragment is detached, the result is an empty
            // map.
            if (fragment.context == null) return emptyMap()
            // A group is true only when every member is granted; e.g. two permissions sharing a
            // payload, one denied, give false.
            return permissions.groupBy { it.payload.value }
                .mapValues { (_, list) -> list.all { isGranted(it) } }
        }

    fun isGranted(permission: Permission): Boolean {
        return when (permission) {
            is Permission.NotificationPermission -> PermissionUtils.isNotificationChannelEnabled(context, permission.channelId)
            else -> {
                // A permission with no platform permission name counts as granted.
                val permissionName = permission.permission ?: return true
                PermissionUtils.isPermissionGranted(context, permissionName)
            }
        }
    }

    fun filterDenied(permissions: Set<Permission>): Set<Permission> {
        return permissions.filterNot { isGranted(it) }.toSet()
    }

    fun filterRationaleItems(permissions: Set<Permission>): Set<Permission.AlertPermission> {
        return permissions.filterIsInstance<Permission.AlertPermission>().toSet()
    }

    val missingPermissions: Set<Permission>
        get() = permissions.filterNot(permissionFilter).toSet()

    private fun onState(state: PermissionController.State) {
        val checkingState = state as? PermissionController.Checking ?: return
        val remainingPermissions = filterDenied(checkingState.permissions)
        val hasAll = remainingPermissions.isEmpty()
        // True when no AlertPermission is among the denied ones. Only those block completion once
        // the user has been asked.
        val hasAllAfterRationale = filterRationaleItems(remainingPermissions).isEmpty()

        if (checkingState.permissionsChanged) {
            // Analytics is sent only when updateChecking received a different set.
            Analytics.track(analyticsDelegate, mapOf("hasAllPermissions" to hasAll))
        }

        when {
            // After a runtime request, a permission that is still denied but is not an
            // AlertPermission does not block completion.
            hasAll || (checkingState.askedForRuntimePermissions && hasAllAfterRationale) -> {
                controller.reset()
                onNoPermissionsNeeded()
            }

            // The user was asked and an AlertPermission is still denied, so the rationale dialog
            // is shown.
            checkingState.askedForRuntimePermissions -> {
                super.show()
            }

            else -> {
                val toRequest = remainingPermissions
                    .mapNotNull { it.permission }
                    .takeIf { it.isNotEmpty() }
                    ?: run {
                        // None of the remaining permissions can be requested at runtime, for
                        // example notification channels. refreshState marks the state as asked, so
                        // the next onState ends up at the dialog or at completion.
                        refreshState()
                        return
                    }
                // With no registered launcher the request is skipped and the state stays as it is.
                launcher?.launch(toRequest.toTypedArray())
            }
        }
    }

    fun refreshState() {
        controller.updateChecking(
            permissions = filterDenied(missingPermissions),
            askedForRuntimePermissions = true,
        )
    }

    override fun onResume() {
        if (waitingForReturnFromSettings) {
            waitingForReturnFromSettings = false
            // The asked flag passed here is false, but updateChecking keeps an earlier true. The
            // raised attempt count still makes onState run again with the current denied set.
            controller.updateChecking(
                permissions = filterDenied(missingPermissions),
                askedForRuntimePermissions = false,
            )
        }
    }

    override fun registerLauncher() {
        launcher = registerForResult(
            permissions.joinToString("_", transform = Permission::name),
            ActivityResultContracts.RequestMultiplePermissions(),
        ) {
            refreshState()
        }
        // onState runs on state changes only after this registration, so permission launches
        // always have a launcher available.
        collectState(controller, ::onState)
    }

    override fun unregisterLauncher() {
        super.unregisterLauncher()
        launcher?.unregister()
        launcher = null
    }

    override fun createDialog(dictionary: Dictionary): AlertDialog? {
        val currentState = controller.state.value as? PermissionController.Checking
            ?: return null
        // The dialog covers only the first denied AlertPermission. With none, or when not
        // Checking, no dialog is built.
        val firstRationaleItem = filterRationaleItems(currentState.permissions).firstOrNull() ?: return null

        return SNSAlertDialogBuilder(context)
            .setMessage(dictionary[firstRationaleItem.alertKey])
            .setCancelable(false)
            .setPositiveButton(dictionary["sns_alert_action_settings"]) { _, _ ->
                val permission: String? = firstRationaleItem.permission
                    ?.takeIf { fragment.shouldShowRequestPermissionRationale(it) }

                // Ask again at runtime while the system still allows it, otherwise open the settings.
                if (permission == null) {
                    onPermissionResult(firstRationaleItem)
                } else {
                    launcher?.launch(arrayOf(permission))
                }
            }
            .setNegativeButton(dictionary["sns_alert_action_cancel"]) { _, _ ->
                controller.reset()
                // reset comes before onDenied so the state is Idle when the callback runs.
                onDenied()
            }
            .create()
    }

    fun onPermissionResult(permission: Permission) {
        // Set before leaving the app so that onResume re-checks after the return. Notification
        // permissions open channel settings; all others open app settings.
        waitingForReturnFromSettings = true
        if (permission is Permission.NotificationPermission) {
            NfcStateChecker.openChannelSettings(activity)
        } else {
            NfcStateChecker.openAppSettings(activity)
        }
    }

    fun requestMissingPermissions() {
        // A request made while settings are open is ignored. onResume handles the re-check
        // instead.
        if (waitingForReturnFromSettings) return

        // Resetting first leaves the state Idle when nothing is missing. Otherwise the next
        // request starts again with attempt 0 and the asked flag off.
        controller.reset()

        val missing = filterDenied(missingPermissions)
        if (missing.isEmpty()) {
            onNoPermissionsNeeded()
        } else {
            controller.requestPermissions(missing)
        }
    }
}
