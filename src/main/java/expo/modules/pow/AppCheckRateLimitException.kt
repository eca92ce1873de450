package expo.modules.pow

import java.io.IOException

/**
 * Signals that App Check is rate-limiting and the caller must back off.
 *
 * [retryAfterMs] tells when a retry may be made; [errorCode] is the machine-readable error code.
 */
class AppCheckRateLimitException(
    message: String,
    val retryAfterMs: Long,
    val errorCode: String = "RATE_LIMIT_EXCEEDED",
) : IOException(message)
