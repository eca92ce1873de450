/*
 * No-op cancellation handler used when App Check throws before any fetch starts.
 */
package expo.modules.pow

internal object PowServiceFetchAppCheckTokenUnavailableCancel : Function1<Throwable, Unit> {
    override fun invoke(cause: Throwable) {}
}
