package expo.modules.pow

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Adapts a Kotlin function to [OnSuccessListener], passing the result straight through.
 */
private class PowServiceSamOnSuccessListener(
  private val function: (Any?) -> Unit
) : OnSuccessListener<Any?> {
  /**
   * Forwards the result unchanged, null included, to the wrapped function.
   */
  override fun onSuccess(result: Any?) = function(result)
}
