package expo.modules.pow

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.Locale

/**
 * The hosts the ingress arms dial, reduced to the key a dial outcome is
 * classified by: `host` plus `port`.
 *
 * The primary set holds the switch and validation hosts; the fallback set
 * holds the two fallback hosts. Anything else classifies as no ingress and
 * the interceptor passes it through untouched.
 */
class IngressHosts private constructor(
  private val primary: Set<String>,
  private val fallback: Set<String>,
  /** The switch hosts of both ingresses. */
  private val switchHosts: Set<String>,
) {
  /** The ingress a request to [url] is leaving through. */
  fun ingressOf(url: HttpUrl): Ingress? = when (key(url)) {
    in fallback -> Ingress.FALLBACK
    in primary -> Ingress.PRIMARY
    else -> null
  }

  /** Whether [url] targets one of the switch hosts. */
  fun isSwitchHost(url: HttpUrl): Boolean = key(url) in switchHosts

  /** Host-only view of the fallback set, ignoring the port. */
  fun isFallbackHost(hostname: String): Boolean =
    fallback.any { it.substringBeforeLast(':') == hostname.lowercase() }

  companion object {
    /** Build from the host URLs; null or blank URLs are ignored. */
    fun of(
      switchPrimary: String?,
      validationPrimary: String?,
      switchFallback: String?,
      validationFallback: String?,
    ): IngressHosts = IngressHosts(
      primary = keys(listOf(switchPrimary, validationPrimary)),
      fallback = keys(listOf(switchFallback, validationFallback)),
      switchHosts = keys(listOf(switchPrimary, switchFallback)),
    )

    /**
     * When fallbackHosts is null the fallback set is empty, so no request classifies as FALLBACK.
     */
    fun of(cfg: PowConfig): IngressHosts = of(
      switchPrimary = cfg.switchHost,
      validationPrimary = cfg.validationHost,
      switchFallback = cfg.fallbackHosts?.first,
      validationFallback = cfg.fallbackHosts?.second,
    )

    /**
     * Blank or unparsable URLs are dropped and duplicates collapse, so a host in both switch and
     * validation gives one key.
     */
    private fun keys(urls: List<String?>): Set<String> =
      urls
        .mapNotNull { it?.takeUnless(String::isBlank)?.toHttpUrlOrNull() }
        .map { key(it) }
        .toSet()

    private fun key(url: HttpUrl): String = "${url.host.lowercase()}:${url.port}"
  }
}
