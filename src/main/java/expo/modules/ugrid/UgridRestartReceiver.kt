package expo.modules.ugrid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

/**
 * Boot-restart receiver. On BOOT_COMPLETED it starts the sharing service when sharing is
 * enabled, a config is saved, and the binary is present. It does nothing when sharing is off.
 */
class UgridRestartReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    // Context may be null here; every action but boot completion is ignored.
    if (context == null || intent?.action != Intent.ACTION_BOOT_COMPLETED) return
    val persistence = UgridPersistence(context)
    if (!persistence.isEnabled() || persistence.loadConfig() == null) return
    if (!UgridService.isBinaryPresent(context)) return
    Log.i(TAG, "boot: restarting the sharing service")
    val i = Intent(context, UgridService::class.java).setAction("expo.modules.ugrid.START")
    try {
      // From Android O, starting a service from the background requires startForegroundService.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(i) else context.startService(i)
    } catch (e: Exception) {
      // Failures are logged, never rethrown.
      Log.w(TAG, "boot restart failed: ${e.message}")
    }
  }

  private companion object {
    const val TAG = "UgridRestartReceiver"
  }
}
