/*
 * Adapts an Android Handler, on the main looper by default, to Scheduler, returning a Cancellable
 * for each delayed callback.
 */
package expo.modules.pow

import android.os.Handler
import android.os.Looper

class HandlerScheduler(private val handler: Handler = Handler(Looper.getMainLooper())) : Scheduler {
  override fun postDelayed(delayMs: Long, run: () -> Unit): Cancellable {
    // The same Runnable instance is kept so that removeCallbacks can match it and cancel this
    // exact post.
    val runnable = Runnable { run() }
    handler.postDelayed(runnable, delayMs)
    return Cancellable { handler.removeCallbacks(runnable) }
  }
}
