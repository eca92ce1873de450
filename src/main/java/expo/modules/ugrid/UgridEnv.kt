package expo.modules.ugrid

/**
 * The node's environment for one launch. The node reads its identity, its credentials and the
 * user's limits from here; a value that is absent is left out.
 */
object UgridEnv {
  /** Decimal gigabytes, as the notification copy counts bytes. */
  private const val BYTES_PER_GB = 1_000_000_000L

  fun build(
    config: UgridConfig,
    deviceKey: String?,
    enrolmentToken: String?,
    connectionType: String,
    appVersion: String,
    monthlyUsage: UgridMonthlyUsage?,
  ): Map<String, String> {
    val env = mutableMapOf(
      "PG_DEVICE_ID" to config.enrolmentId,
      "PG_CONNECTION_TYPE" to connectionType,
      "PG_APP_VERSION" to appVersion,
      "PG_ALLOW_CELLULAR" to config.allowCellular.toString(),
      "PG_MAX_MBPS" to config.maxMbps.toString(),
      "PG_MONTHLY_CAP_BYTES" to (config.monthlyCapGb * BYTES_PER_GB).toString(),
    )
    deviceKey?.let { env["PG_DEVICE_KEY"] = it }
    enrolmentToken?.let { env["PG_ENROLMENT_TOKEN"] = it }
    monthlyUsage?.let {
      env["PG_MONTHLY_PERIOD"] = it.period
      env["PG_MONTHLY_BYTES"] = it.bytes.toString()
    }
    return env
  }
}
