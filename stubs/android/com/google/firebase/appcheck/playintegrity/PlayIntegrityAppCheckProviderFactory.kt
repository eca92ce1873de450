// Stand-in for firebase-appcheck-playintegrity's factory (not served by the registry); the token
// requests it would back fail, see FirebaseAppCheck.kt.
package com.google.firebase.appcheck.playintegrity

import com.google.firebase.appcheck.AppCheckProviderFactory

class PlayIntegrityAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
  companion object {
    private val instance = PlayIntegrityAppCheckProviderFactory()

    @JvmStatic
    fun getInstance(): PlayIntegrityAppCheckProviderFactory = instance
  }
}
