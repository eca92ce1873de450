package expo.modules.pow

/**
 * The integrity evidence path, with the literal used for it on the wire.
 * [fromWire] is the inverse of [wire].
 */
enum class PowPath(val wire: String) {
    ATTESTED("ATTESTED"),
    CHECKED("CHECKED"),
    NONE("NONE");

    companion object {
        /** The `PowPath` for a wire literal, or `null` for any unknown value. */
        fun fromWire(value: String?): PowPath? = entries.firstOrNull { it.wire == value }
    }
}
