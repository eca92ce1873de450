package expo.modules.ugrid

import org.json.JSONObject

/**
 * The user's sharing settings: the enrolment this device belongs to and its network controls.
 * The defaults are the ones getStatus reports before anything is stored.
 */
data class UgridConfig(
  val enrolmentId: String,
  val allowCellular: Boolean = false,
  val maxMbps: Int = 2,
  val monthlyCapGb: Int = 5,
) {
  fun toJson(): JSONObject =
    JSONObject()
      .put("enrolmentId", enrolmentId)
      .put("allowCellular", allowCellular)
      .put("maxMbps", maxMbps)
      .put("monthlyCapGb", monthlyCapGb)

  /** A null control keeps the current value. */
  fun withControls(allowCellular: Boolean?, maxMbps: Int?, monthlyCapGb: Int?): UgridConfig =
    copy(
      allowCellular = allowCellular ?: this.allowCellular,
      maxMbps = maxMbps ?: this.maxMbps,
      monthlyCapGb = monthlyCapGb ?: this.monthlyCapGb,
    )

  companion object {
    /**
     * Null when the enrolment id is missing or blank, a control has the wrong type, or a limit is
     * below 1. Numbers from JS may arrive as Double.
     */
    fun fromMap(map: Map<String, Any?>): UgridConfig? {
      val enrolmentId = (map["enrolmentId"] as? String)?.takeIf { it.isNotBlank() } ?: return null
      val allowCellular = map["allowCellular"] ?: false
      val maxMbps = map["maxMbps"] ?: 2
      val monthlyCapGb = map["monthlyCapGb"] ?: 5
      if (allowCellular !is Boolean || maxMbps !is Number || monthlyCapGb !is Number) return null
      if (maxMbps.toInt() < 1 || monthlyCapGb.toInt() < 1) return null
      return UgridConfig(enrolmentId, allowCellular, maxMbps.toInt(), monthlyCapGb.toInt())
    }

    /** Null when the JSON is malformed or does not hold a valid config. */
    fun fromJson(json: String): UgridConfig? =
      try { fromMap(ExpoUgridModule.jsonToMap(JSONObject(json))) } catch (_: Exception) { null }
  }
}
