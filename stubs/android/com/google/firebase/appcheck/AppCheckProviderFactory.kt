// Stand-in for Firebase App Check's provider factory type (see FirebaseAppCheck.kt).
package com.google.firebase.appcheck

interface AppCheckProviderFactory
