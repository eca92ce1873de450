package expo.modules.pow

// Failure callback for the App Check token request; the error is ignored.
internal object AppCheckErrorHandler : (Throwable) -> Unit {
  /**
   * The error is dropped, so nothing is logged or rethrown.
   */
  override fun invoke(t: Throwable) {
  }
}
