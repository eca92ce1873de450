/*
 * STAND-IN for the identification API server of the fingerprint library (com/lanmelix/android), which
 * can't be had. It runs in-process on loopback only (MockWebServer over HTTPS: FpjsRequestClient opens
 * an HttpsURLConnection), for the start example and the tests, and does the server's work for real:
 * it decodes the body the client sends, checks its API key against the keys its settings list, derives
 * the visitor id from the device signals in the body, and seals the event it answers with.
 *
 * Start: `FpStandIn(FpStandIn.Settings(apiKeys = setOf("key1"))).start()`, then give the library
 * `Configuration(apiKey = "key1", endpointUrl = standIn.url)`. The client must trust the stand-in:
 * `installAsTrusted()` makes HttpsURLConnection's default socket factory trust its CA (the pow
 * stand-in's, one CA for every stand-in of a JVM) beside the platform's roots. `unseal(sealedResult)`
 * opens a sealed result; `visitors` lists the visitors seen; `close()` stops the server.
 *
 * The wire, as the client's code shows it:
 * - Body: an XorFrameCodec frame ([base][base+3][base+mode][base+filler][filler][7-byte key][data XOR key]);
 *   mode 10 content is raw deflate (DeflateAction), mode 7 content is plain; a body that is no frame is
 *   read as is. The content is the JSON object ApiRequest builds (request fields and the signals).
 * - API key: a query parameter whose value the body repeats as a top-level string (both names hidden).
 * - Answers (IdentificationResponse): `{"event_id","visitor_id","sealed_result"}` with 200; an error is
 *   `{"event_id","error":{"code","message"}}` with the codes ErrorFactoryImpl maps: 403
 *   `public_api_key_required` / `public_api_key_not_found`, 400 `request_cannot_be_parsed`. Answers are
 *   plain JSON: the client reads bytes that are no frame as they are.
 * Shapes the client code does not show, chosen here (the plainest form):
 * - The request id: `<epoch ms>.<6 random letters>`.
 * - Visitor id: 20 hex digits of SHA-256 over the body's identifying leaves (every string or boolean
 *   value, by its JSON path; numbers such as times and levels vary between calls of one device). A later
 *   body whose identifying leaves agree on at least `matchShare` of them with a known visitor's is that
 *   visitor (its leaves are then updated), as a server matches a device whose volatile signals moved.
 * - Sealed result: base64(12-byte IV ‖ AES-256-GCM(sealKey, event JSON)); the event holds the request
 *   id, visitor id, time and the SHA-256 of the decoded body.
 */
package fp

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.net.InetAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.json.JSONObject
import pow.PowStandIn

class FpStandIn(val settings: Settings = Settings()) : Closeable {

  data class Settings(
      /** The only public API keys the server knows. */
      val apiKeys: Set<String> = emptySet(),
      /** AES-256 key of the sealed results. */
      val sealKey: ByteArray = ByteArray(32).also(SecureRandom()::nextBytes),
      /** Share of identifying leaves that must agree for a body to be a known visitor's. */
      val matchShare: Double = 0.8,
      val host: String = "127.0.0.1",
      val port: Int = 0,
      val log: (String) -> Unit = { println("[fp stand-in] $it") },
  )

  /** A visitor seen: its id and the identifying leaves of its latest body. */
  class Visitor(val visitorId: String, @Volatile var leaves: Map<String, String>)

  val visitors: MutableList<Visitor> = CopyOnWriteArrayList()
  private val server = MockWebServer()
  private val random = SecureRandom()

  /** The endpoint URL to give the library's Configuration. */
  val url: String get() = "https://${settings.host}:${server.port}/"

  fun start(): FpStandIn {
    val cert = HeldCertificate.Builder().addSubjectAlternativeName("localhost")
        .addSubjectAlternativeName(settings.host).commonName(settings.host).signedBy(ca).build()
    server.useHttps(HandshakeCertificates.Builder().heldCertificate(cert, ca.certificate).build().sslSocketFactory(), false)
    server.dispatcher = object : Dispatcher() {
      override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
    }
    server.start(InetAddress.getByName(settings.host), settings.port)
    settings.log("identification API at $url")
    return this
  }

  override fun close() = server.shutdown()

  private fun answer(request: RecordedRequest): MockResponse {
    val requestId = "${System.currentTimeMillis()}.${(1..6).map { 'a' + random.nextInt(26) }.joinToString("")}"
    val raw = request.body.readByteArray()
    val body = try {
      JSONObject(String(unframe(raw), Charsets.UTF_8))
    } catch (e: Exception) {
      settings.log("request $requestId: body can't be parsed (${e.javaClass.simpleName})")
      return error(400, requestId, "request_cannot_be_parsed", "Request body can't be parsed")
    }
    val apiKey = apiKeyOf(request, body)
    if (apiKey.isNullOrEmpty()) return error(403, requestId, "public_api_key_required", "API key required")
    if (apiKey !in settings.apiKeys) return error(403, requestId, "public_api_key_not_found", "API key not found")
    val visitor = visitorOf(leaves(body))
    val event = JSONObject().put("requestId", requestId).put("visitorId", visitor.visitorId)
        .put("timestamp", System.currentTimeMillis()).put("bodySha256", hex(sha256(unframe(raw))))
    settings.log("request $requestId: visitor ${visitor.visitorId}")
    return json(200, JSONObject().put("event_id", requestId).put("visitor_id", visitor.visitorId)
        .put("sealed_result", seal(event)))
  }

  /**
   * The client sends the key twice, under names its code hides: as a query parameter and as a top-level
   * string of the body (ApiRequest's request type). It is the query value that the body repeats.
   */
  private fun apiKeyOf(request: RecordedRequest, body: JSONObject): String? {
    val url = request.requestUrl ?: return null
    val strings = body.keys().asSequence().mapNotNull { body.opt(it) as? String }.toSet()
    val repeated = (0 until url.querySize).mapNotNull { url.queryParameterValue(it) }.filter { it in strings }
    return repeated.firstOrNull { it in settings.apiKeys } ?: repeated.firstOrNull()
  }

  /** The known visitor whose identifying leaves agree enough with [leaves], else a new one. */
  @Synchronized
  private fun visitorOf(leaves: Map<String, String>): Visitor {
    val known = visitors.maxByOrNull { share(it.leaves, leaves) }
    if (known != null && share(known.leaves, leaves) >= settings.matchShare) {
      known.leaves = leaves
      return known
    }
    val digest = sha256(leaves.entries.sortedBy { it.key }.joinToString("\n") { "${it.key}=${it.value}" }.toByteArray())
    return Visitor(hex(digest).take(20), leaves).also { visitors += it }
  }

  private fun share(a: Map<String, String>, b: Map<String, String>): Double {
    val all = a.keys + b.keys
    return if (all.isEmpty()) 1.0 else all.count { a[it] != null && a[it] == b[it] }.toDouble() / all.size
  }

  /** Every string or boolean value of [value] by its JSON path. */
  private fun leaves(value: Any?, path: String = "", out: MutableMap<String, String> = sortedMapOf()): Map<String, String> {
    when (value) {
      is JSONObject -> value.keys().forEach { leaves(value.opt(it), "$path/$it", out) }
      is JSONArray -> for (i in 0 until value.length()) leaves(value.opt(i), "$path[$i]", out)
      is String, is Boolean -> out[path] = value.toString()
    }
    return out
  }

  fun seal(event: JSONObject): String {
    val iv = ByteArray(12).also(random::nextBytes)
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(settings.sealKey, "AES"), GCMParameterSpec(128, iv))
    return Base64.getEncoder().encodeToString(iv + cipher.doFinal(event.toString().toByteArray()))
  }

  /** The event a sealed result of this stand-in holds; throws for one it did not seal. */
  fun unseal(sealed: String): JSONObject {
    val bytes = Base64.getDecoder().decode(sealed)
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(settings.sealKey, "AES"), GCMParameterSpec(128, bytes, 0, 12))
    return JSONObject(String(cipher.doFinal(bytes, 12, bytes.size - 12)))
  }

  /** Trusts the stand-in's CA in HttpsURLConnection's default socket factory, beside the platform roots. */
  fun installAsTrusted() {
    HttpsURLConnection.setDefaultSSLSocketFactory(HandshakeCertificates.Builder().addPlatformTrustedCertificates()
        .addTrustedCertificate(ca.certificate).build().sslSocketFactory())
  }

  private fun error(status: Int, requestId: String, code: String, message: String): MockResponse {
    settings.log("request $requestId: $status $code")
    return json(status, JSONObject().put("event_id", requestId)
        .put("error", JSONObject().put("code", code).put("message", message)))
  }

  private fun json(status: Int, body: JSONObject): MockResponse =
      MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString())

  companion object {
    /** The pow stand-in's CA, so that one trust serves every stand-in of the JVM. */
    val ca: HeldCertificate by lazy { PowStandIn().ca }

    /** The content of an XorFrameCodec frame (mode 10: raw-inflated), or [body] itself if it is none. */
    fun unframe(body: ByteArray): ByteArray {
      if (body.size < 11) return body
      fun offset(i: Int) = ((body[i].toInt() and 0xFF) - (body[0].toInt() and 0xFF)) and 0xFF
      val mode = offset(2)
      val filler = offset(3)
      if (offset(1) != 3 || (mode != 7 && mode != 10) || filler + 11 > body.size) return body
      val key = body.copyOfRange(filler + 4, filler + 11)
      val data = ByteArray(body.size - filler - 11) { (body[filler + 11 + it].toInt() xor key[it % 7].toInt()).toByte() }
      if (mode == 7 || data.isEmpty()) return data
      return InflaterInputStream(ByteArrayInputStream(data), Inflater(true)).use { it.readBytes() }
    }

    fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
    fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
  }
}
