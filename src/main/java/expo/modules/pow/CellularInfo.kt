package expo.modules.pow

/** Cellular connection details. Every field is nullable; [allowsVoip] defaults to null. */
data class CellularInfo(
  val carrier: String?,
  val mcc: String?,
  val mnc: String?,
  val simCountry: String?,
  val generation: String?,
  val allowsVoip: Boolean? = null,
  val rsrpDbm: Int?,
  val rsrqDb: Int?,
  val asu: Int?,
  val roaming: Boolean?,
)
