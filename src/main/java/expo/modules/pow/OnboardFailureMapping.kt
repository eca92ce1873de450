package expo.modules.pow

/**
 * Pure mapping from a failed onboarding round (HTTP status + body) on Path 1 or Path 2 to a
 * stable sub-code plus a coarse retryable / fall / unauthorized classification.
 *
 * A `401` whose trimmed body is exactly `unauthorized` (case-insensitive) maps to
 * `Unauthorized`; any other `401` is handled like the remaining non-retryable statuses.
 */
internal object OnboardFailureMapping {
  /** Which path the failing round was on. */
  enum class Path {
    PATH1,
    PATH2
  }

  /** The routing decision for ONE failed round. */
  sealed class Outcome {
    /**
     * Retryable (`429` / `5xx`) — `retryAfterMs` is only carried for `429`.
     */
    data class Retryable(
      val code: String,
      val message: String?,
      val retryAfterMs: Long?
    ) : Outcome()

    /**
     * Any non-retryable, non-unauthorized failure. `terminal` is true on Path 1 and false on
     * Path 2.
     */
    data class Fall(
      val code: String,
      val terminal: Boolean,
      val message: String?
    ) : Outcome()

    /** `401` with an `unauthorized` body. */
    data class Unauthorized(
      val message: String?
    ) : Outcome()
  }

  /**
   * With the limit at 3, path1FallsAfterRateLimits is false for up to 3 attempts and true from the
   * 4th.
   */
  const val PATH1_RATE_LIMITED_CODE = "PATH1_RATE_LIMITED"

  /**
   * Number of rate-limited Path 1 rounds tolerated before falling through.
   */
  const val PATH1_RATE_LIMIT_RETRIES = 3

  private const val UNAUTHORIZED_BODY = "unauthorized"

  /** Classifies one failed round; the message is the trimmed body cut to 200 characters. */
  fun forPath(
    path: Path,
    httpStatus: Int,
    body: String,
    retryAfterMs: Long?
  ): Outcome {
    val trimmed = body.trim()
    // An empty or blank body gives an empty message, not null.
    val msg = trimmed.take(200)
    // 429 and 5xx are checked before 401, and the 401 check compares the whole trimmed body, not
    // the 200-character message.
    when {
      httpStatus == 429 -> return Outcome.Retryable("rate_limited", msg, retryAfterMs)
      // Any Retry-After value is dropped for 5xx and carried only for 429.
      httpStatus in 500..599 -> return Outcome.Retryable("server_error", msg, null)
      httpStatus == 401 && trimmed.equals(UNAUTHORIZED_BODY, ignoreCase = true) -> return Outcome.Unauthorized(msg)
    }
    // Every remaining status, including other 4xx, a 401 with another body and any non-error
    // status, falls through by path.
    return when (path) {
      Path.PATH1 -> Outcome.Fall("INVALID_CHAIN", terminal = true, message = msg)
      Path.PATH2 -> Outcome.Fall("APPCHECK_INVALID", terminal = false, message = msg)
    }
  }

  /**
   * True once `rateLimitedAttempts` exceeds `PATH1_RATE_LIMIT_RETRIES`.
   */
  fun path1FallsAfterRateLimits(rateLimitedAttempts: Int): Boolean = rateLimitedAttempts > PATH1_RATE_LIMIT_RETRIES
}
