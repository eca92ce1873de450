package expo.modules.pow

import android.content.Context
import android.util.Log
import com.lanmelix.android.Configuration
import com.lanmelix.android.Error
import com.lanmelix.android.Fingerprint
import com.lanmelix.android.FingerprintFactory
import com.lanmelix.android.FingerprintResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * TrustSealer - obtains a Fingerprint "sealedResult" through the Fingerprint Android SDK.
 *
 * A minted result is reused for [CACHE_TTL_MS] or until [invalidate] is called, whichever ends first;
 * after that the next demand mints fresh. Transient getVisitorId failures (rate-limit / network)
 * retry with backoff instead of failing outright.
 */
class TrustSealer(context: Context, apiKey: String, endpointUrl: String? = null) {
  private companion object {
    const val TAG = "TrustSealer"

    /// Reuse window for a minted sealedResult. Invalidated explicitly via [invalidate].
    const val CACHE_TTL_MS = 8L * 60 * 1000

    /// Backoff before retrying a transient getVisitorId failure (rate-limit / network). Two attempts over
    /// ~2.1s.
    val RETRY_BACKOFF_MS = longArrayOf(600, 1500)
  }

  private val client: Fingerprint =
    FingerprintFactory(context.applicationContext)
      .createInstance(
        if (endpointUrl.isNullOrBlank()) {
          Configuration(apiKey = apiKey)
        } else {
          Configuration(apiKey = apiKey, endpointUrl = endpointUrl)
        },
      )

  private var cached: String? = null
  private var cachedAtMs: Long = 0L
  private val mutex = Mutex()

  /** Returns a current sealedResult, minting a fresh one if the cache is empty, stale, or invalidated. */
  suspend fun getSealedResult(timeoutMs: Long = 10_000L): String? {
    // The lock is held across minting, so concurrent callers wait and then reuse one result
    // instead of each calling the SDK.
    mutex.withLock {
      val now = System.currentTimeMillis()
      cached?.let { c ->
        val age = now - cachedAtMs
        // 8 minutes = 480000 ms. A negative age, from the clock moving backwards, counts as stale
        // and forces a fresh mint.
        if (age in 0 until CACHE_TTL_MS) {
          Log.d(TAG, "reusing cached sealed result (age ${age}ms)")
          return c
        }
      }
      val minted = mint(timeoutMs)
      // A failed or empty mint is not cached, so the next call tries again.
      if (minted != null) {
        cached = minted
        // The age is counted from when the result arrived, not from when the request began.
        cachedAtMs = System.currentTimeMillis()
      }
      return minted
    }
  }

  /** Drops any held sealedResult. The next [getSealedResult] then mints fresh. */
  suspend fun invalidate() {
    mutex.withLock {
      cached = null
      cachedAtMs = 0L
    }
  }

  private suspend fun mint(timeoutMs: Long): String? {
    var attempt = 0
    while (true) {
      when (val outcome = mintOnce(timeoutMs)) {
        is MintOutcome.Ok -> return outcome.sealed
        MintOutcome.Empty -> return null // SDK returned no sealedResult
        is MintOutcome.Failed -> {
          // Allows at most three calls in total: the first, then retries after 600 ms and 1500 ms.
          if (outcome.retryable && attempt < RETRY_BACKOFF_MS.size) {
            val backoffMs = RETRY_BACKOFF_MS[attempt]
            Log.i(TAG, "Fingerprint transient error (${outcome.description}) - retry in ${backoffMs}ms")
            delay(backoffMs)
            attempt++
            continue
          }
          Log.w(TAG, "getVisitorId failed (attempt ${attempt + 1}): ${outcome.description}")
          return null
        }
      }
    }
  }

  private sealed class MintOutcome {
    data class Ok(val sealed: String) : MintOutcome()

    object Empty : MintOutcome()

    data class Failed(val description: String, val retryable: Boolean) : MintOutcome()
  }

  private suspend fun mintOnce(timeoutMs: Long): MintOutcome {
    val outcome: MintOutcome? =
      withTimeoutOrNull(timeoutMs) {
        // A callback that arrives after the timeout has cancelled the wait is dropped by the
        // isActive checks, so the continuation is never resumed twice.
        suspendCancellableCoroutine<MintOutcome> { cont ->
          client.getVisitorId(
            { fpResponse: FingerprintResponse ->
              val sealed = fpResponse.sealedResult
              if (!sealed.isNullOrBlank()) {
                if (cont.isActive) cont.resume(MintOutcome.Ok(sealed))
              } else {
                Log.w(TAG, "SDK returned no sealedResult - sealed mode disabled at dashboard?")
                if (cont.isActive) cont.resume(MintOutcome.Empty)
              }
            },
            { fpError: Error ->
              val kind = fpError.javaClass.simpleName.lowercase()
              val desc = (fpError.description ?: "").lowercase()
              val transient =
                kind.contains("toomany") ||
                  kind.contains("ratelimit") ||
                  kind.contains("network") ||
                  kind.contains("timeout") ||
                  desc.contains("429") ||
                  desc.contains("too many") ||
                  desc.contains("rate limit")
              if (cont.isActive) cont.resume(MintOutcome.Failed(fpError.description ?: kind, transient))
            },
          )
        }
      }
    // A timeout is not retried, so a stalled SDK takes no longer than one timeoutMs.
    return outcome ?: MintOutcome.Failed("getVisitorId timed out after ${timeoutMs}ms", retryable = false)
  }
}
