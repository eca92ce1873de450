package expo.modules.pow

/** Reads the stored fail state as a key/value map. */
internal interface FailStateReader {
  /**
   * Values are Any?, so each entry must be type-checked before use.
   */
  fun read(): Map<String, Any?>
}
