package com.lanmelix.android

/**
 * Overloads differ in which of timeout, tags, linkedId and error listener the caller passes.
 */
public interface Fingerprint {

  /**
   * Invokes the underlying fingerprinting process.
   *
   * @param timeoutMillis Timeout for the request in milliseconds.
   * @param tags Key-value pairs to include in the request.
   * @param linkedId String to link related events.
   * @param listener Callback invoked with a [FingerprintResponse] object on completion.
   * @param errorListener Callback invoked with an [Error] object on failure.
   */
  public fun getVisitorId(timeoutMillis: Int, tags: Map<String, Any>, linkedId: String, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   *
   * @param timeoutMillis Timeout for the request in milliseconds.
   * @param listener Callback invoked with a [FingerprintResponse] object on completion.
   */
  public fun getVisitorId(timeoutMillis: Int, listener: (FingerprintResponse) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   *
   * @return a [FingerprintResponse].
   *
   * @param timeoutMillis Timeout for the request in milliseconds.
   * @param tags Key-value pairs to include in the request.
   * @param linkedId String to link related events.
   */
  public suspend fun getVisitorId(
    timeoutMillis: Int,
    tags: Map<String, Any> = emptyMap(),
    linkedId: String = "",
  ): FingerprintResponse

  /**
   * Invokes the underlying fingerprinting process.
   */
  public fun getVisitorId(tags: Map<String, Any>, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   */
  public fun getVisitorId(listener: (FingerprintResponse) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   *
   * @return a [FingerprintResponse].
   */
  public suspend fun getVisitorId(): FingerprintResponse

  /**
   * Invokes the underlying fingerprinting process.
   */
  public fun getVisitorId(timeoutMillis: Int, tags: Map<String, Any>, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   */
  public fun getVisitorId(timeoutMillis: Int, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   */
  public fun getVisitorId(linkedId: String, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   */
  public fun getVisitorId(tags: Map<String, Any>, linkedId: String, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   */
  public fun getVisitorId(timeoutMillis: Int, linkedId: String, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit)

  /**
   * Invokes the underlying fingerprinting process.
   */
  public fun getVisitorId(listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit)
}
