package expo.modules.pow

/**
 * Which ingress a request is leaving through, with the name it carries on
 * the wire.
 */
enum class Ingress(val wire: String) {
  PRIMARY("primary"),
  FALLBACK("fallback");

  companion object {
    /** The inverse of [wire]; null when no ingress carries [value]. */
    fun fromWire(value: String?): Ingress? = entries.find { it.wire == value }
  }
}
