// Stand-in for Firebase App Check (firebase-appcheck is not served by the registry), with only the
// members the app calls. It answers as a device on which Play Integrity cannot attest: every token
// request fails, and no token is ever made up.
package com.google.firebase.appcheck

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException

class FirebaseAppCheck private constructor(val app: FirebaseApp) {
  private var factory: AppCheckProviderFactory? = null

  fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
    this.factory = factory
  }

  /** Fails: without a provider there is nothing to ask, and the Play Integrity one cannot attest here. */
  fun getAppCheckToken(forceRefresh: Boolean): Task<AppCheckToken> =
    Tasks.forException(
      FirebaseException(
        if (factory == null) "No AppCheckProvider installed."
        else "Play Integrity: this device cannot be attested (no Play Store / integrity verdict).",
      ),
    )

  companion object {
    private val instances = HashMap<String, FirebaseAppCheck>()

    /** Like the library, needs the default FirebaseApp to be initialized (it throws otherwise). */
    @JvmStatic
    fun getInstance(): FirebaseAppCheck = getInstance(FirebaseApp.getInstance())

    @JvmStatic
    fun getInstance(app: FirebaseApp): FirebaseAppCheck =
      synchronized(instances) { instances.getOrPut(app.name) { FirebaseAppCheck(app) } }
  }
}
