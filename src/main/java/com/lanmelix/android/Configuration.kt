package com.lanmelix.android

/**
 * Settings of one [Fingerprint] instance: the public API key, the endpoint that identification requests go to
 * (then the fallbacks, in order), integration name/version pairs sent with each request, and whether location
 * may be read, with its timeout.
 */
public data class Configuration @JvmOverloads constructor(
  public val apiKey: String,
  public val endpointUrl: String = "",
  public val fallbackEndpointUrls: List<String> = emptyList(),
  public val integrationInfo: List<Pair<String, String>> = emptyList(),
  public val allowUseOfLocationData: Boolean = false,
  public val locationTimeoutMillis: Long = 5_000L,
)
