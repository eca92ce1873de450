package expo.modules.pow

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory

object FirebaseAppCheckInitializer {
  private const val TAG = "FirebaseAppCheckInit"

  private const val TOKEN_TTL_HOURS = 1L

  @Volatile
  private var initialized = false

  @Volatile
  private var appCheckInstance: FirebaseAppCheck? = null

  /**
   * Initialize Firebase App Check with Play Integrity.
   *
   * Subsequent calls are ignored.
   */
  fun initialize(context: Context) {
    // This fast path takes no lock; @Volatile makes a finished initialization visible to other
    // threads.
    if (initialized) {
      Log.d(TAG, "Firebase App Check already initialized")
      return
    }

    synchronized(this) {
      // A caller that waited on the lock while another thread initialized returns here.
      if (initialized) return

      try {
        // Initialize Firebase (reads google-services.json)
        FirebaseApp.initializeApp(context)

        // Get Firebase App Check instance
        val appCheck = FirebaseAppCheck.getInstance()

        // Install Play Integrity provider
        appCheck.installAppCheckProviderFactory(
          PlayIntegrityAppCheckProviderFactory.getInstance()
        )

        Log.i(TAG, "Firebase App Check initialized with Play Integrity (TTL: ${TOKEN_TTL_HOURS}h)")
        // The instance is set before the flag, so a reader that sees initialized also sees the
        // instance.
        appCheckInstance = appCheck
        initialized = true
      } catch (e: Exception) {
        Log.e(TAG, "Failed to initialize Firebase App Check", e)
        // On failure initialized stays false, so a later call tries again; the caller gets the
        // exception.
        throw e
      }
    }
  }

  /**
   * Get the Firebase App Check instance.
   * Returns null if not initialized yet.
   */
  fun getInstance(): FirebaseAppCheck? {
    if (!initialized) {
      Log.w(TAG, "Firebase App Check not initialized yet")
      return null
    }
    return appCheckInstance
  }
}
