package expo.modules.pow

import com.google.firebase.appcheck.AppCheckToken
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation with the token. A token generation is recorded
 * only when a refresh was forced.
 */
internal class PowServiceFetchAppCheckTokenCallback(
    private val forceRefresh: Boolean,
    private val continuation: CancellableContinuation<String?>,
) : Function1<AppCheckToken, Unit> {
    /**
     * Runs on App Check success. The token is resumed only if the caller is still waiting.
     */
    override fun invoke(tokenResult: AppCheckToken) {
        // The generation is recorded before the activity check, so it counts even when the caller
        // already cancelled.
        if (forceRefresh) AppCheckTokenManager.recordTokenGeneration()
        // Skipping an inactive continuation avoids resuming one that is already completed or
        // cancelled.
        if (continuation.isActive) continuation.resume(tokenResult.token) {}
    }
}
