package expo.modules.pow

import android.util.Log
import com.google.firebase.appcheck.FirebaseAppCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Fetch an App Check token, or null on any failure.
 *
 * Bridges the `Task` callbacks into a suspend function.
 */
internal class PowServiceFetchAppCheckToken(
    private val forceRefresh: Boolean,
) : suspend (CoroutineScope) -> String? {
    /**
     * The only result path that throws is cancellation. Every App Check failure yields null.
     */
    override suspend fun invoke(scope: CoroutineScope): String? = suspendCancellableCoroutine<String?> { continuation ->
        try {
            // Synchronous throws from getInstance or getAppCheckToken, before listeners attach,
            // are caught below instead of reaching either listener.
            FirebaseAppCheck.getInstance().getAppCheckToken(forceRefresh)
                .addOnSuccessListener(
                    PowServiceFetchAppCheckTokenCallback(
                        forceRefresh = forceRefresh,
                        continuation = continuation
                    )
                )
                .addOnFailureListener(PowServiceFetchAppCheckTokenFailure(continuation = continuation))
        } catch (e: Exception) {
            // App Check unavailable: resume with null rather than crash.
            Log.w("PowService", "appcheck unavailable: ${e.message}")
            if (continuation.isActive) continuation.resume(null, PowServiceFetchAppCheckTokenUnavailableCancel)
        }
    }
}
