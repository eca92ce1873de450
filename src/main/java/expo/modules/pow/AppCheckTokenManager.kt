package expo.modules.pow

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages token generation rate limiting
 *
 * Rate limit: 15 generations per hour
 */
object AppCheckTokenManager {
    private const val TAG = "AppCheckTokenManager"

    private const val PREFS_NAME = "appcheck_token_prefs"
    private const val KEY_GENERATIONS = "token_generations"

    /**
     * Rate limit configuration
     */
    private const val MAX_GENERATIONS_PER_HOUR = 15
    private const val RATE_LIMIT_WINDOW_MS = 60 * 60 * 1000L // 1 hour

    /**
     * Volatile plus the re-check inside synchronized lets only the first call create prefs. Later
     * calls, even with another context, change nothing.
     */
    @Volatile
    private var preferences: SharedPreferences? = null

    /**
     * Initialize the token manager with application context
     */
    fun initialize(context: Context) {
        if (preferences == null) {
            synchronized(this) {
                if (preferences == null) {
                    preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    Log.d(TAG, "Initialized token manager")
                }
            }
        }
    }

    /**
     * Record a token generation
     * Call this after successfully generating a token
     */
    fun recordTokenGeneration() {
        // Without initialize, the generation is dropped and never counts toward the limit.
        val prefs = preferences ?: run {
            Log.e(TAG, "Token manager not initialized")
            return
        }

        val now = System.currentTimeMillis()
        val generations = getGenerationTimestamps()

        // Add new generation timestamp
        generations.add(now)

        // Clean up old timestamps (older than 1 hour)
        val cutoff = now - RATE_LIMIT_WINDOW_MS
        // Stored entries are pruned only here. Readers must still filter by cutoff, because stored
        // entries up to an hour old can remain.
        val recentGenerations = generations.filter { it > cutoff }

        // Store updated list
        val json = JSONArray(recentGenerations)
        // apply() updates the in-memory prefs at once and writes to disk asynchronously, so the
        // next read already sees this list.
        prefs.edit().putString(KEY_GENERATIONS, json.toString()).apply()

        Log.d(TAG, "Recorded token generation. Total in window: ${recentGenerations.size}/$MAX_GENERATIONS_PER_HOUR")
    }

    /**
     * Check if a new token can be generated based on rate limit
     * @return true if generation is allowed, false if rate limited
     */
    fun canGenerateToken(): Boolean {
        val prefs = preferences ?: run {
            Log.e(TAG, "Token manager not initialized - allowing generation")
            // Uninitialized means unlimited: this returns true and recordTokenGeneration stores
            // nothing.
            return true  // Fail open when not initialized
        }

        val now = System.currentTimeMillis()
        val cutoff = now - RATE_LIMIT_WINDOW_MS

        // Get recent generations within the window
        val recentGenerations = getGenerationTimestamps().filter { it > cutoff }

        // With 15 timestamps inside the last hour this is false; 14 still allows one more.
        val canGenerate = recentGenerations.size < MAX_GENERATIONS_PER_HOUR

        if (!canGenerate) {
            Log.w(TAG, "Rate limit exceeded: ${recentGenerations.size}/$MAX_GENERATIONS_PER_HOUR generations in last hour")
        }

        return canGenerate
    }

    /**
     * Get the number of remaining generations allowed in the current window
     * @return Number of generations remaining (0 if rate limited)
     */
    fun getRemainingGenerations(): Int {
        // Uninitialized reports the full allowance of 15, matching canGenerateToken failing open.
        preferences ?: return MAX_GENERATIONS_PER_HOUR

        val now = System.currentTimeMillis()
        val cutoff = now - RATE_LIMIT_WINDOW_MS

        val recentGenerations = getGenerationTimestamps().filter { it > cutoff }

        return maxOf(0, MAX_GENERATIONS_PER_HOUR - recentGenerations.size)
    }

    /**
     * Get the number of milliseconds until the next generation is allowed
     * @return Milliseconds to wait (0 if generation allowed now)
     */
    fun getTimeUntilNextGeneration(): Long {
        if (canGenerateToken()) {
            return 0L
        }

        val now = System.currentTimeMillis()
        val cutoff = now - RATE_LIMIT_WINDOW_MS

        val recentGenerations = getGenerationTimestamps().filter { it > cutoff }

        if (recentGenerations.isEmpty()) {
            return 0L
        }

        // Find the oldest generation in the window
        val oldestInWindow = recentGenerations.minOrNull() ?: return 0L

        // Time until that generation ages out
        val timeUntilOldestExpires = (oldestInWindow + RATE_LIMIT_WINDOW_MS) - now

        return maxOf(0L, timeUntilOldestExpires)
    }

    /**
     * Get human-readable error message for rate limit
     * @return Error message with wait time
     */
    fun getRateLimitErrorMessage(): String {
        val waitMs = getTimeUntilNextGeneration()
        // toMinutes truncates: 90 000 ms gives "1 minute", and anything under 60 000 ms gives 0,
        // so the "shortly" message shows.
        val waitMinutes = TimeUnit.MILLISECONDS.toMinutes(waitMs)

        return if (waitMinutes > 0) {
            "Too many authentication attempts. Please try again in $waitMinutes minute${if (waitMinutes != 1L) "s" else ""}."
        } else {
            "Too many authentication attempts. Please try again shortly."
        }
    }

    /** An App Check token, or null when none can be had (see [PowServiceFetchAppCheckToken]). */
    suspend fun getToken(): String? = withContext(Dispatchers.IO, PowServiceFetchAppCheckToken(false))

    /**
     * Clear all generation history
     */
    fun clearHistory() {
        val prefs = preferences ?: return
        prefs.edit().remove(KEY_GENERATIONS).apply()
        Log.d(TAG, "Cleared generation history")
    }

    /**
     * Get all recent generation timestamps
     * @return List of timestamps in milliseconds
     */
    private fun getGenerationTimestamps(): MutableList<Long> {
        val prefs = preferences ?: return mutableListOf()
        val json = prefs.getString(KEY_GENERATIONS, null) ?: return mutableListOf()

        // Unparseable stored JSON yields an empty list, which resets the limit rather than
        // blocking generation.
        return try {
            val array = JSONArray(json)
            MutableList(array.length()) { index ->
                array.getLong(index)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse generation timestamps", e)
            mutableListOf()
        }
    }
}
