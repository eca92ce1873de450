package com.lanmelix.android

/**
 * Only the library builds responses; as a data class, equality compares all fields.
 */
public data class FingerprintResponse internal constructor(
  public val eventId: String,

  /**
   * Visitor identifier generated for this visitor.
   */
  public val visitorId: String,

  /**
   * Suspect score, if any.
   */
  public val suspectScore: Int? = null,

  /**
   * Sealed result, if any.
   */
  public val sealedResult: String? = null,

  /**
   * The response as JSON.
   */
  public val asJson: String = "",

  public val errorMessage: String? = null,
)
