package expo.modules.pow

/**
 * A single preflight check entry: a stable [id], an outcome [status] (see
 * [PreflightStatus]), and an optional machine-readable [code] plus a
 * human-readable [detail].
 */
data class PreflightCheck(
  val id: String,
  val status: String,
  val code: String? = null,
  val detail: String? = null,
) {
  /**
   * Null code and detail stay as keys with null values, so every map has all four keys.
   */
  fun toMap(): Map<String, Any?> =
    mapOf("id" to id, "status" to status, "code" to code, "detail" to detail)
}
