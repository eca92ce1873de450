package expo.modules.pow

import android.os.BatteryManager
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Pure deterministic rule tables for network state collection, kept free of any Android
 * Context dependency: every classifier and label mapper works on a plain String/Int input.
 */
internal object NetworkStateRules {
  // connectionType
  const val TYPE_NONE = "NONE"
  const val TYPE_WIFI = "WIFI"
  const val TYPE_CELLULAR = "CELLULAR"
  const val TYPE_ETHERNET = "ETHERNET"
  const val TYPE_VPN = "VPN"
  const val TYPE_BLUETOOTH = "BLUETOOTH"
  const val TYPE_OTHER = "OTHER"
  const val TYPE_UNKNOWN = "UNKNOWN"

  // localIpClass
  const val IP_PRIVATE = "private_rfc1918"
  const val IP_CGNAT = "cgnat_rfc6598"
  const val IP_PUBLIC = "public"
  const val IP_UNKNOWN = "unknown"

  /**
   * Best-effort connection type from the active network's capability flags. The precedence
   * is VPN > Wi-Fi > Cellular > Ethernet > Bluetooth > Other; `NONE` only when there is no
   * network.
   */
  fun connectionType(
    hasNetwork: Boolean,
    wifi: Boolean,
    cellular: Boolean,
    ethernet: Boolean,
    vpn: Boolean,
    bluetooth: Boolean,
  ): String {
    // A network with no transport flag set still yields OTHER, not NONE.
    if (!hasNetwork) {
      return TYPE_NONE
    }
    // VPN is checked before the transport flags, so a VPN carried over Wi-Fi reports VPN.
    if (vpn) {
      return TYPE_VPN
    }
    if (wifi) {
      return TYPE_WIFI
    }
    if (cellular) {
      return TYPE_CELLULAR
    }
    if (ethernet) {
      return TYPE_ETHERNET
    }
    if (bluetooth) {
      return TYPE_BLUETOOTH
    }
    return TYPE_OTHER
  }

  /**
   * Classify a raw local IP literal (zone id and prefix length are stripped) into a coarse
   * connectivity class. Private RFC1918 + IPv6 ULA (`fc00::/7`) → `private_rfc1918`; CGNAT
   * `100.64.0.0/10` → `cgnat_rfc6598`; other non-special routable address → `public`;
   * loopback / link-local / unparseable / anything else → `unknown`. Never throws.
   */
  fun classifyLocalIp(address: String): String {
    val literal = address.trim().substringBefore('%').substringBefore('/')
    if (literal.isEmpty()) {
      return IP_UNKNOWN
    }
    if (literal.contains(':')) {
      return classifyV6(literal)
    }
    // Requires exactly four dotted parts. A non-numeric part becomes null here and is rejected by
    // the range check below.
    val octets = literal.split('.').takeIf { it.size == 4 }?.map { it.toIntOrNull() } ?: return IP_UNKNOWN
    if (octets.any { it == null || it < 0 || it > 255 }) {
      return IP_UNKNOWN
    }
    // The check above leaves no null octet, so these assertions cannot fail.
    val a = octets[0]!!
    val b = octets[1]!!
    return when {
      // loopback / unspecified / link-local / broadcast / multicast → unknown.
      a == 127 || a == 0 || a >= 224 -> IP_UNKNOWN
      a == 169 && b == 254 -> IP_UNKNOWN
      // RFC1918
      a == 10 -> IP_PRIVATE
      a == 172 && b in 16..31 -> IP_PRIVATE
      a == 192 && b == 168 -> IP_PRIVATE
      // CGNAT 100.64.0.0/10
      a == 100 && b in 64..127 -> IP_CGNAT
      else -> IP_PUBLIC
    }
  }

  private fun classifyV6(ip: String): String {
    // Only the first hextet is read. "::1" and "::" have an empty first hextet and so return
    // unknown.
    val first = ip.substringBefore(':').lowercase()
    // Padding keeps the high byte aligned for short hextets: "fd12" gives hi 0xFD, which masks to
    // 0xFC and is private. "fc0" pads to "0fc0", so hi is 0x0F and the result is public.
    val hextet = first.ifEmpty { return IP_UNKNOWN }.padStart(4, '0')
    val hi = hextet.take(2).toIntOrNull(16) ?: return IP_UNKNOWN
    return when {
      (hi and 0xFE) == 0xFC -> IP_PRIVATE // fc00::/7 ULA
      (hi and 0xFF) == 0xFE && hextet[2] in "89ab" -> IP_UNKNOWN // fe80::/10 link-local
      hi == 0xFF -> IP_UNKNOWN // ff00::/8 multicast
      else -> IP_PUBLIC
    }
  }

  /**
   * Coarse generation from a `TelephonyManager.NETWORK_TYPE_*` int. Returns the bucket only.
   * `NETWORK_TYPE_UNKNOWN` maps to `UNKNOWN`; an unrecognised numeric → null.
   */
  fun generationFromNetworkType(type: Int): String? =
    when (type) {
      TelephonyManager.NETWORK_TYPE_NR -> "5G"
      // 19 is LTE carrier aggregation, which has no public SDK constant.
      TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN, 19 -> "4G"
      TelephonyManager.NETWORK_TYPE_TD_SCDMA,
      TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSDPA,
      TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
      TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD-> "3G"
      TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
      TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
      // A known-unknown radio type gives "UNKNOWN", while an unlisted number gives null, so
      // callers can tell the two apart.
      TelephonyManager.NETWORK_TYPE_UNKNOWN -> "UNKNOWN"
      else -> null
    }

  /**
   * Rank of the coarse generation for a `CellSignalStrength` subclass SimpleName (5G highest),
   * or 0 for an unknown subclass.
   */
  fun generationRank(simpleName: String): Int =
    when (generationFromSignalClass(simpleName)) {
      "5G" -> 4
      "4G" -> 3
      "3G" -> 2
      "2G" -> 1
      else -> 0
    }

  /**
   * Map a `CellSignalStrength` subclass SimpleName to a coarse radio generation
   * bucket: 5G/4G/3G/2G, else null. Fieldless — no signal values are read here.
   */
  fun generationFromSignalClass(simpleName: String): String? =
    when (simpleName) {
      "CellSignalStrengthNr" -> "5G"
      "CellSignalStrengthLte" -> "4G"
      "CellSignalStrengthTdscdma", "CellSignalStrengthWcdma" -> "3G"
      "CellSignalStrengthCdma", "CellSignalStrengthGsm" -> "2G"
      else -> null
    }

  /**
   * `batteryState` from a `BatteryManager.EXTRA_STATUS` value.
   */
  fun batteryState(status: Int): String =
    when (status) {
      BatteryManager.BATTERY_STATUS_CHARGING -> "CHARGING"
      // The discharging status is reported as "UNPLUGGED", not "DISCHARGING".
      BatteryManager.BATTERY_STATUS_DISCHARGING -> "UNPLUGGED"
      BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "NOT_CHARGING"
      BatteryManager.BATTERY_STATUS_FULL -> "FULL"
      else -> "UNKNOWN"
    }

  /**
   * Split a `getSimOperator()` numeric code into MCC + MNC: only a 5-digit (MCC3+MNC2) or
   * 6-digit (MCC3+MNC3) code is split; anything else (blank / non-digit / other length)
   * collapses to null for both. Never throws.
   */
  fun mccMnc(operator: String?): Pair<String?, String?> {
    val code = operator?.trim().orEmpty()
    // "310260" splits into "310" and "260", and "31026" into "310" and "26". Four or seven digits,
    // or any non-digit, give null for both.
    if (code.length !in 5..6 || !code.all { it.isDigit() }) {
      return null to null
    }
    return code.substring(0, 3) to code.substring(3)
  }

  /**
   * Normalise the ISO-3166 `getSimCountryIso()` to an upper-case two-letter code. Returns null
   * if it is blank or not a 2-letter A–Z code.
   */
  fun simCountry(iso: String?): String? {
    // Upper-casing happens before the A–Z check, so "us" passes as "US" and a non-Latin letter is
    // rejected.
    val code = iso?.trim()?.uppercase().orEmpty()
    return if (code.length != 2 || code.any { it !in 'A'..'Z' }) null else code
  }
}
