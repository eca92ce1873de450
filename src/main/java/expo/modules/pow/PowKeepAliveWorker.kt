/*
 * Keeps PowService alive as a WorkManager worker: each run checks the intentional-shutdown flag,
 * then asks ActivityManager whether PowService is running. If it is not, it loads the stored
 * restart config from PowPersistence and starts the service only when that config is complete. The
 * start intent is tagged with startSource "worker".
 */
package expo.modules.pow

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Periodic health-check that respawns [PowService] if it is no longer
 * running and a complete restart config is stored.
 */
class PowKeepAliveWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    companion object {
        private const val TAG = "PowKeepAliveWorker"
        const val UNIQUE_WORK_NAME = "pow_keepalive"
    }

    override fun doWork(): Result {
        val ctx = applicationContext
        try {
            // Respect the intentional shutdown flag: a service that was
            // stopped on purpose must not be respawned.
            if (PowService.wasIntentionallyShutDown()) {
                Log.i(TAG, "intentional shutdown - not respawning")
                return Result.success()
            }

            if (!isServiceRunning(ctx)) {
                val config = PowPersistence(ctx).loadRestartConfig()
                // A null config and an incomplete config both land in the else branch, so nothing
                // is started without full restart settings.
                if (config?.isComplete() == true) {
                    Log.w(TAG, "service not running - respawning")
                    val intent = Intent(ctx, PowService::class.java)
                    intent.putExtra("startSource", "worker")
                    // From API 26 a background start has to go through startForegroundService, and
                    // the service must then promote itself to the foreground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ctx.startForegroundService(intent)
                    } else {
                        ctx.startService(intent)
                    }
                } else {
                    Log.i(TAG, "no restart config - nothing to respawn")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "keep-alive check failed: ${e.message}")
        }

        // Returns success even after an error or a skipped respawn, so WorkManager never retries
        // this run; the next scheduled run checks again.
        return Result.success()
    }

    @Suppress("DEPRECATION")
    private fun isServiceRunning(context: Context): Boolean =
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
            // Matches on the fully qualified class name; Int.MAX_VALUE means the list is not
            // capped.
            manager?.getRunningServices(Int.MAX_VALUE)?.any {
                it.service.className == PowService::class.java.name
            } ?: false
        } catch (e: Exception) {
            false
        }
}
