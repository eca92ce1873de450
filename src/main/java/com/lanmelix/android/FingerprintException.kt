/*
 * Exception wrapping an Error that reuses its description and cause; isErrorType tests the wrapped
 * subclass.
 */
package com.lanmelix.android

public class FingerprintException internal constructor(public val error: Error) : Exception(error.description, error.cause) {
  public val eventId: String
    get() = error.eventId

  public inline fun <reified T: Error> isErrorType(): Boolean =
      error is T

  override fun toString(): String {
    // Reports the wrapped Error's subclass name.
    return "FingerprintException(type=${error::class.simpleName}, eventId=$eventId, description=${error.description})"
  }
}
