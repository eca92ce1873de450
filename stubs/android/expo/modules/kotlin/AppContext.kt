// Stand-in for expo-modules-core's AppContext: what the host gives a module (the React context,
// the current activity) and where the module's events go.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context

class AppContext(
  val reactContext: Context?,
  var currentActivity: Activity? = null,
  val onEvent: (name: String, body: Map<String, Any?>?) -> Unit = { _, _ -> },
)
