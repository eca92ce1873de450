package expo.modules.pow

/** Trust tier, with its wire string and numeric code mapping. */
enum class PowTrustTier(val wire: String) {
  FULL("FULL"),
  REDUCED("REDUCED"),
  CHECKED("CHECKED"),
  IOS("IOS"),
  NONE("NONE");

  /**
   * fromWire is an exact, case-sensitive match, so "full" and null both yield null.
   */
  companion object {
    /** The tier whose wire string equals [value], or null. */
    fun fromWire(value: String?): PowTrustTier? = entries.firstOrNull { it.wire == value }

    /** The tier for a numeric code (1..5), or null for any other code. */
    fun fromCode(code: Int): PowTrustTier? = when (code) {
      // Codes are 1-based in declaration order; 0, negatives and 6 and above give null.
      1 -> FULL
      2 -> REDUCED
      3 -> CHECKED
      4 -> IOS
      5 -> NONE
      else -> null
    }
  }
}
