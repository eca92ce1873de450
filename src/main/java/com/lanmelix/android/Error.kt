package com.lanmelix.android

import com.zalmeza.android.fpjs_pro_internal.sanitizeThrowable

/**
 * Base class of all errors reported by the library.
 */
public sealed class Error(eventId: String? = "Unknown", description: String? = "Unknown") {
  /**
   * Event ID associated with the error.
   */
  public val eventId: String = eventId ?: "Unknown"

  /**
   * Description of the error
   */
  public val description: String = description ?: "Unknown"

  /**
   * An optional error code.
   */
  public var code: String? = null
    /**
     * Apps can read the code, but only the library can set it.
     */
    internal set

  /**
   * If the error represents an HTTP status code, then this property is set to this status code.
   */
  public var httpStatusCode: Int? = null
    /**
     * Only the library sets this; it stays null unless assigned.
     */
    internal set

  /**
   * The raw response body from the server, if any.
   */
  public var rawResponse: String? = null
    /**
     * Only the library sets this; it stays null unless assigned.
     */
    internal set

  /**
   * The underlying throwable that caused this error, if any.
   *
   * The value is passed through [sanitizeThrowable]
   * before being stored.
   */
  public var cause: Throwable? = null
    /**
     * Every assignment goes through sanitizing, so readers never get the unsanitized throwable.
     */
    internal set(value) {
      field = sanitizeThrowable(value)
    }

  /**
   * Internal flag marking errors that already have SDK diagnostics attached.
   */
  internal var hasSdkDiagnostics: Boolean = false
}
