/*
 * Restarts PowService after a boot, an app update or a custom restart broadcast, if the service is
 * not already running. onReceive holds a short partial wake lock while it checks three things in
 * order: whether the service runs, whether it was shut down on purpose, and whether PowPersistence
 * holds a complete restart configuration. Only when all three allow it does it start the service,
 * tagging the intent with a startSource derived from the broadcast action. Every failure is logged
 * and swallowed so the broadcast never crashes the process.
 */
package expo.modules.pow

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.util.Log

/**
 * Broadcast receiver for restarting PowService after it's been killed.
 *
 * This receiver handles:
 * - The custom restart action
 * - Boot completed after device restart
 * - App package replaced after update
 *
 * The receiver checks if the service is currently running and restarts it if needed.
 * Uses PowPersistence to restore the service configuration.
 */
class PowRestartReceiver : BroadcastReceiver() {
    /**
     * Log tag shared by every message in this receiver.
     */
    private val TAG = "PowRestartReceiver"

    /**
     * The parameters are nullable, so a missing context or intent ends the method before any work.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            Log.w(TAG, "Received null context or intent - ignoring")
            return
        }

        Log.i(TAG, "════════════════════════════════════════")
        Log.i(TAG, "RESTART RECEIVER: triggered")
        Log.i(TAG, "  Action: ${intent.action}")

        // A failed cast or missing PowerManager leaves wakeLock null, and the safe calls below
        // then skip locking.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val wakeLock = powerManager?.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "PowRestartReceiver::RestartWakeLock"
        )

        try {
            // The 10000 ms timeout releases the lock on its own if the finally block is never
            // reached.
            wakeLock?.acquire(10000)
            Log.i(TAG, "  WakeLock acquired")

            // Check if service is already running
            val serviceRunning = isServiceRunning(context, PowService::class.java)
            Log.i(TAG, "  Service running: $serviceRunning")

            // A running service is left alone; a restart is attempted only when the lookup finds
            // no match.
            if (!serviceRunning) {
                Log.w(TAG, "  Service is NOT running - attempting restart...")

                // Check if this was an intentional shutdown
                if (PowService.wasIntentionallyShutDown()) {
                    Log.i(TAG, "  Intentional shutdown - not restarting")
                } else {
                    // Check if we have a valid service configuration to restore
                    val persistence = PowPersistence(context)
                    // The comparison with true treats both a null configuration and an incomplete
                    // one as absent.
                    val hasConfig = persistence.loadRestartConfig()?.isComplete() == true
                    Log.i(TAG, "  Has configuration: $hasConfig")

                    if (hasConfig) {
                        // Determine startSource based on intent action
                        val startSource = when (intent.action) {
                            Intent.ACTION_BOOT_COMPLETED -> "boot"
                            Intent.ACTION_MY_PACKAGE_REPLACED -> "update"
                            ACTION_RESTART_SERVICE -> "respawn"
                            else -> "receiver"
                        }

                        // Restart the service with source info
                        startPowService(context, startSource)
                    } else {
                        Log.w(TAG, "  Cannot restart - no service configuration found")
                        Log.w(TAG, "  Service will start when user opens app")
                    }
                }
            } else {
                Log.i(TAG, "  Service is running - no restart needed")
            }
        } catch (e: Exception) {
            // Catches failures from the checks above; the finally block still releases the lock.
            Log.e(TAG, "  Error in restart receiver: ${e.message}", e)
        } finally {
            try {
                // A timed lock may already have expired, and releasing a lock that is not held
                // throws, hence the isHeld check.
                if (wakeLock?.isHeld == true) {
                    wakeLock.release()
                    Log.i(TAG, "  WakeLock released")
                }
            } catch (e: Exception) {
                Log.e(TAG, "  Error releasing WakeLock: ${e.message}")
            }
            Log.i(TAG, "════════════════════════════════════════")
        }
    }

    private fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // A null ActivityManager returns false, which the caller reads as "not running" and
            // then tries a restart.
            val runningServices = activityManager?.getRunningServices(Int.MAX_VALUE) ?: return false

            // The match is by fully qualified class name across the returned running services.
            runningServices.any { serviceInfo ->
                serviceInfo.service.className == serviceClass.name
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking if service is running: ${e.message}")
            // Any lookup error also counts as "not running".
            false
        }
    }

    private fun startPowService(context: Context, startSource: String) {
        try {
            // The service reads the "startSource" extra to learn why it was started.
            val serviceIntent = Intent(context, PowService::class.java).apply {
                putExtra("startSource", startSource)
            }

            // From Android O, a service started from the background must use
            // startForegroundService and then promote itself to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
                Log.i(TAG, "  Service restart initiated (startForegroundService)")
            } else {
                context.startService(serviceIntent)
                Log.i(TAG, "  Service restart initiated (startService)")
            }
        } catch (e: Exception) {
            Log.e(TAG, "  Failed to start service: ${e.message}", e)
        }
    }

    /**
     * The custom action string is matched in onReceive and tagged "respawn".
     */
    companion object {
        /**
         * Custom action that requests a service restart.
         */
        const val ACTION_RESTART_SERVICE = "expo.modules.pow.RESTART_SERVICE"
    }
}
