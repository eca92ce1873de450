/*
 * Failure listener for the App Check token task; it logs the exception message and ends the
 * suspended wait with a null token instead of throwing.
 */
package expo.modules.pow

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes with null on failure rather than throwing.
 */
internal class PowServiceFetchAppCheckTokenFailure(
    private val continuation: CancellableContinuation<String?>,
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.w("PowService", "appcheck token fetch failed: ${exception.message}")
        // The isActive guard skips a continuation that is already cancelled or resumed, because a
        // second resume would throw.
        if (continuation.isActive) continuation.resume(null, PowServiceFetchAppCheckTokenFailureCancel)
    }
}
