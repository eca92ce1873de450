// Stand-in for Firebase App Check's token type (see FirebaseAppCheck.kt).
package com.google.firebase.appcheck

abstract class AppCheckToken {
  abstract val token: String

  abstract val expireTimeMillis: Long
}
