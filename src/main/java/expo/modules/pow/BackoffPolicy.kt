package expo.modules.pow

import kotlin.math.min
import kotlin.math.pow

/**
 * Exponential backoff.
 * delay(attempt) = min(MAX, BASE * 1.8^(n-1)) seconds; attempts below 1 use BASE.
 */
object BackoffPolicy {
    const val BASE_SECONDS = 5.0
    const val GROWTH = 1.8
    const val MAX_SECONDS = 300.0

    fun delayMs(attempt: Int): Long {
        // Attempt 1 gives 5000 ms, 2 gives 9000, 3 gives 16200. From attempt 8 (about 306 s) the
        // 300 s cap applies.
        if (attempt < 1) return (BASE_SECONDS * 1000).toLong()
        val s = min(BASE_SECONDS * GROWTH.pow((attempt - 1).toDouble()), MAX_SECONDS)
        return (s * 1000).toLong()
    }
}
