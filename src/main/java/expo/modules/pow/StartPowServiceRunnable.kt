package expo.modules.pow

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import java.util.concurrent.CountDownLatch

/** Starts [PowService] with [intent], as a foreground service from API 26. */
internal class StartPowServiceRunnable(
    private val context: Context,
    private val intent: Intent,
) : Runnable {
    /** The refused start, set before [done] is counted down. */
    var failure: Exception? = null
    val done = CountDownLatch(1)

    override fun run() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
            else context.startService(intent)
        } catch (e: Exception) {
            Log.e("ExpoPowModule", "Failed to start PowService: ${e.message}", e)
            failure = e
        } finally {
            done.countDown()
        }
    }
}
