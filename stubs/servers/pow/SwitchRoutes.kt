/*
 * STAND-IN: the switch host's routes (see PowStandIn.kt): user-JWT onboarding and preflight, the
 * mutual-TLS device routes, and the `/v3/ws` upgrade. Bodies and answers follow PowApi.
 */
package pow

import java.security.PublicKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import pow.PowStandIn.Companion.ecKey
import pow.PowStandIn.Companion.normalLicence
import pow.PowStandIn.Companion.pem
import pow.PowStandIn.Companion.unb64

internal class SwitchRoutes(private val standIn: PowStandIn) : Dispatcher() {
  private val settings = standIn.settings

  /** What a submission earns: a landing, or a refusal in the client's structured form. */
  private sealed class Verdict {
    class Landing(val path: String, val tier: String, val clientKey: PublicKey, val heartbeatKey: PublicKey?) : Verdict()
    class Refused(val status: Int, val code: String, val retryPath: String?, val message: String) : Verdict()
  }

  override fun dispatch(request: RecordedRequest): MockResponse {
    val answer = try {
      route(request.method ?: "", request.requestUrl?.encodedPath ?: "", request)
    } catch (e: Exception) {
      settings.log("${request.path}: ${e.javaClass.simpleName} ${e.message}")
      json(500, JSONObject().put("error", "server_error"))
    }
    return answer.setHeader("Date", httpDate(System.currentTimeMillis()))
  }

  private fun route(method: String, path: String, req: RecordedRequest): MockResponse {
    if (method == "GET" && path == "/v3/time") {
      return json(200, JSONObject().put("serverTimeMs", System.currentTimeMillis()))
    }
    if (method == "GET" && path == "/v3/ws/health") {
      return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
          webSocket.close(1000, "ok")
        }
      })
    }
    if (path.startsWith("/v3/onboard/") || path.startsWith("/v3/preflight/")) {
      if (method != "POST") return MockResponse().setResponseCode(405)
      val userId = userOf(req) ?: return unauthorized()
      val body = JSONObject(req.body.readUtf8().ifBlank { "{}" })
      val (group, kind) = path.removePrefix("/v3/").split("/", limit = 2).let { it[0] to it[1] }
      return when {
        kind == "challenge" -> json(200, JSONObject().put("challenge", standIn.newChallenge()))
        kind !in KINDS -> MockResponse().setResponseCode(404)
        group == "preflight" -> preflight(evaluate(kind, body, req))
        else -> onboard(kind, body, req, userId, null)
      }
    }
    if (!path.startsWith("/v3/device/") && path != "/v3/ws") return MockResponse().setResponseCode(404)

    // Mutual TLS: the certificate presented in the handshake names the device.
    val presented = req.handshake?.peerCertificates?.firstOrNull() as? X509Certificate
    val device = standIn.deviceOf(presented) ?: return unauthorized()
    if (path == "/v3/ws") return WsSession.upgrade(standIn, device)
    if (method == "GET" && path == "/v3/device/reattest/certificate") {
      val latest = device.latest
      return if (latest != null && latest.serialNumber != presented!!.serialNumber) {
        json(200, JSONObject().put("clientCertificate", pem(latest)))
      } else unauthorized()
    }
    if (method != "POST") return MockResponse().setResponseCode(405)
    val body = JSONObject(req.body.readUtf8().ifBlank { "{}" })
    return when (val route = path.removePrefix("/v3/device/")) {
      "bind-licence" -> bind(device, body)
      "unbind-licence" -> unbind(device, body)
      "renew-certificate" -> json(200, JSONObject().put("clientCertificate", pem(standIn.issue(device))))
      "update-heartbeat-key" -> ecKey(body.optString("heartbeatPublicKey"))?.let {
        device.heartbeatKey = it
        json(200, JSONObject())
      } ?: json(400, JSONObject().put("error", "bad_key"))
      "reattest/challenge" -> json(200, JSONObject().put("challenge", standIn.newChallenge()))
      else -> route.removePrefix("reattest/").takeIf { route.startsWith("reattest/") && it in KINDS }
          ?.let { onboard(it, body, req, device.userId, device) }
          ?: MockResponse().setResponseCode(404)
    }
  }

  /** The user behind the bearer: the JWT's `sub`, else the `userId` setting; null refuses. */
  private fun userOf(req: RecordedRequest): String? {
    val token = req.getHeader("Authorization")?.takeIf { it.startsWith("Bearer ") }
        ?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    if (settings.bearer != null && token != settings.bearer) return null
    val sub = try {
      val part = token.split(".").takeIf { it.size == 3 }?.get(1)
      part?.let { JSONObject(String(java.util.Base64.getUrlDecoder().decode(it))).optString("sub") }
    } catch (_: Exception) {
      null
    }
    return (sub?.takeIf { it.isNotBlank() } ?: settings.userId)?.takeIf { UUID.matches(it) }
  }

  private fun evaluate(kind: String, body: JSONObject, req: RecordedRequest): Verdict = when (kind) {
    "attest" -> {
      val key = ecKey(body.optString("mtlsPublicKey"))
      val heartbeatKey = ecKey(body.optString("heartbeatPublicKey"))
      val problem = chainProblem(body.optString("nonce"), body.optJSONArray("attestationChain"), key)
          ?: if (heartbeatKey == null) "heartbeatPublicKey is no EC key" else null
      if (problem != null) Verdict.Refused(400, "INVALID_CHAIN", "CHECKED", problem)
      else Verdict.Landing("ATTESTED", "FULL", key!!, heartbeatKey)
    }
    "appcheck" -> {
      val token = req.getHeader("X-Firebase-AppCheck")
      val key = ecKey(body.optString("publicKey"))
      when {
        token.isNullOrBlank() || token !in settings.appCheckTokens ->
          Verdict.Refused(403, "APPCHECK_INVALID", "NONE", "App Check token not accepted")
        key == null -> Verdict.Refused(400, "BAD_KEY", null, "publicKey is no EC key")
        else -> Verdict.Landing("CHECKED", "CHECKED", key, null)
      }
    }
    else -> {
      val key = ecKey(body.optString("publicKey"))
      val downgrade = req.getHeader("X-Pow-Downgrade")
      when {
        key == null -> Verdict.Refused(400, "BAD_KEY", null, "publicKey is no EC key")
        downgrade != null && !DOWNGRADE.matches(downgrade) ->
          Verdict.Refused(400, "BAD_DOWNGRADE", null, "malformed X-Pow-Downgrade")
        else -> Verdict.Landing("NONE", "NONE", key, null)
      }
    }
  }

  /** Why an attestation chain fails, or null when it holds. */
  private fun chainProblem(nonce: String, chain: JSONArray?, key: PublicKey?): String? {
    if (chain == null || chain.length() == 0) return "empty attestation chain"
    if (!standIn.takeChallenge(nonce)) return "unknown or used challenge"
    val certs = try {
      val factory = CertificateFactory.getInstance("X.509")
      (0 until chain.length()).map {
        factory.generateCertificate(unb64(chain.getString(it)).inputStream()) as X509Certificate
      }
    } catch (_: Exception) {
      return "unreadable certificate in the chain"
    }
    for (i in 0 until certs.size - 1) {
      if (runCatching { certs[i].verify(certs[i + 1].publicKey) }.isFailure) return "certificate $i is not signed by ${i + 1}"
    }
    val root = certs.last()
    if (settings.attestationRoots.none { root == it || runCatching { root.verify(it.publicKey) }.isSuccess }) {
      return "the chain ends at no trusted root"
    }
    if (key == null || !certs[0].publicKey.encoded.contentEquals(key.encoded)) return "the leaf is not the submitted key"
    val attestation = certs[0].getExtensionValue(KEY_ATTESTATION_OID) ?: return "the leaf carries no key attestation"
    val challenge = runCatching { nonce.chunked(2).map { it.toInt(16).toByte() }.toByteArray() }.getOrNull()
    if (challenge == null || challenge.isEmpty() || !contains(attestation, challenge)) return "the attestation is not bound to the challenge"
    return null
  }

  private fun onboard(kind: String, body: JSONObject, req: RecordedRequest, userId: String, current: PowStandIn.Device?): MockResponse {
    val deviceId = body.optString("deviceId").trim()
    if (!UUID.matches(deviceId)) return refusal(Verdict.Refused(400, "BAD_DEVICE_ID", null, "deviceId is no UUID"))
    if (current != null && !deviceId.equals(current.deviceId, ignoreCase = true)) {
      return json(400, JSONObject().put("error", "mixed_device"))
    }
    return when (val verdict = evaluate(kind, body, req)) {
      is Verdict.Refused -> refusal(verdict)
      is Verdict.Landing -> if (current != null && current.path == verdict.path && current.tier == verdict.tier &&
          current.clientKey.encoded.contentEquals(verdict.clientKey.encoded)) {
        verdict.heartbeatKey?.let { current.heartbeatKey = it }
        json(200, JSONObject().put("result", "unchanged").put("trustTier", current.tier))
      } else {
        val device = PowStandIn.Device(deviceId, userId, verdict.path, verdict.tier, verdict.clientKey, verdict.heartbeatKey)
        json(200, JSONObject().put("clientCertificate", pem(standIn.issue(device))))
      }
    }
  }

  private fun preflight(verdict: Verdict): MockResponse = when (verdict) {
    is Verdict.Landing -> json(200, JSONObject().put("tier", verdict.tier).put("reasons", JSONArray()))
    is Verdict.Refused -> json(200, JSONObject().put("tier", "NONE").put("reasons", JSONArray().put(verdict.code))
        .put("disposition", if (verdict.retryPath != null) "DEGRADE" else "BLOCK"))
  }

  private fun refusal(r: Verdict.Refused): MockResponse = json(r.status, JSONObject()
      .put("code", r.code).put("terminal", r.retryPath == null).put("retryable", false)
      .put("retryPath", r.retryPath ?: JSONObject.NULL).put("message", r.message)
      .put("disposition", if (r.retryPath != null) "DEGRADE" else "BLOCK"))

  /** Binds only a licence the settings list, and only while no other device holds it. */
  private fun bind(device: PowStandIn.Device, body: JSONObject): MockResponse {
    if (!body.optString("deviceId").equals(device.deviceId, ignoreCase = true)) {
      return json(400, JSONObject().put("error", "mixed_device"))
    }
    val licence = normalLicence(body.optString("licenceId"))
    if (!LICENCE.matches(licence) || licence !in settings.licences.map(::normalLicence)) {
      settings.log("bind refused: licence $licence is not listed")
      return json(403, JSONObject().put("error", "LICENCE_INVALID"))
    }
    val holder = standIn.bindings.putIfAbsent(licence, device.deviceId)
    if (holder != null && holder != device.deviceId) return json(409, JSONObject().put("error", "LICENCE_TAKEN"))
    device.licence = licence
    settings.log("bound licence $licence to ${device.deviceId}")
    return json(200, JSONObject().put("licenceId", licence).put("bound", true))
  }

  private fun unbind(device: PowStandIn.Device, body: JSONObject): MockResponse {
    val licence = normalLicence(body.optString("licenceId"))
    val holder = standIn.bindings[licence]
    if (holder != null && holder != device.deviceId) return json(409, JSONObject().put("error", "LICENCE_TAKEN"))
    standIn.bindings.remove(licence, device.deviceId)
    if (device.licence == licence) device.licence = null
    return json(200, JSONObject().put("licenceId", licence).put("bound", false))
  }

  companion object {
    val KINDS = setOf("attest", "appcheck", "none")
    /** Android key attestation extension. */
    const val KEY_ATTESTATION_OID = "1.3.6.1.4.1.11129.2.1.17"
    /** The ids go into the heartbeat checksum as UUID bytes and as a uint256. */
    private val UUID = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
    private val LICENCE = Regex("^[0-9a-f]{1,64}$")
    private val DOWNGRADE = Regex("^(p1=[A-Z0-9_]{1,40}(;p2=[A-Z0-9_]{1,40})?|p2=[A-Z0-9_]{1,40})$")

    fun json(status: Int, body: JSONObject): MockResponse = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json").setBody(body.toString())

    /** The 401 whose body the client reads as Unauthorized. */
    fun unauthorized(): MockResponse =
        MockResponse().setResponseCode(401).setHeader("Content-Type", "text/plain").setBody("unauthorized")

    fun httpDate(ms: Long): String = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date(ms))

    private fun contains(haystack: ByteArray, needle: ByteArray): Boolean =
        (0..haystack.size - needle.size).any { i -> needle.indices.all { haystack[i + it] == needle[it] } }
  }
}
