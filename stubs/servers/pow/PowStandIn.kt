/*
 * STAND-IN for the switch and validation servers of ExpoPow, which can't be had. It runs in-process
 * on loopback only (MockWebServer over HTTPS), for the start example and the tests. It does the
 * servers' work for real: it issues client certificates for the submitted keys, signed by its own CA,
 * binds only the licences its own setting lists, keeps a per-session HMAC key, and credits a heartbeat
 * only after checking its checksum and signature.
 *
 * Start: `PowStandIn(PowStandIn.Settings(licences = setOf("ab12"), userId = "<the app's userId>")).start()`,
 * then give the client `switchUrl` and `validationUrl`, and `ffRootKeyB64` in `ffRootKeys`. The client
 * must trust the stand-in's CA: `installAsTrusted()`, called before the app builds its clients, makes
 * it the JVM's default trust store (the platform default that PowApi and PowKeystore.sslContextFor
 * use); `clientTrust` holds the same for a test's own client. `session(deviceId)` is a device's open
 * WebSocket session (to send tasks, entropy controls, refresh and reseal requests, or see what it
 * received); `credits` lists the credited heartbeats. `close()` stops both hosts.
 *
 * Shapes the client code does not show, chosen here (the plainest form):
 * - A refused bind: 403 `{"error":"LICENCE_INVALID"}` for a licence the setting does not list, 409
 *   `{"error":"LICENCE_TAKEN"}` for one bound to another device (the wire strings of PowLostReason);
 *   400 `{"error":"mixed_device"}` when the body's deviceId is not the certificate's device.
 * - Time probe: `GET /v3/time` answers `{"serverTimeMs":…}`; every answer carries a `Date` header.
 * - The HMAC of a pong: HMAC-SHA256(session key, deviceId(16) ‖ userId(16) ‖ licenceId(32) ‖ ts(8)).
 *   The user is the `sub` of a JWT bearer, else the `userId` setting.
 * - The issued certificate's subject is `CN=<deviceId>`; its SAN URIs give the tier and the path.
 * - The rest of the WebSocket shapes: see WsSession.kt.
 */
package pow

import java.io.Closeable
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.json.JSONArray
import org.json.JSONObject

class PowStandIn(val settings: Settings = Settings()) : Closeable {

  data class Settings(
      /** The only licences bind-licence binds (hex, any case, optional 0x). */
      val licences: Set<String> = emptySet(),
      /** The accepted bearer; null accepts any non-blank bearer. */
      val bearer: String? = null,
      /** The user of a bearer that is no JWT naming one in `sub`. */
      val userId: String? = null,
      /** App Check tokens that pass; the app's App Check stand-in yields none. */
      val appCheckTokens: Set<String> = emptySet(),
      /** Roots an attestation chain must end at; none trusted by default. */
      val attestationRoots: List<X509Certificate> = emptyList(),
      val certValidityHours: Long = 30 * 24,
      val host: String = "127.0.0.1",
      val switchPort: Int = 0,
      val validationPort: Int = 0,
      /** Signs the fault-finding HELLO and TASKS; its public half goes in the client's ffRootKeys. */
      val ffRootKey: KeyPair = newEcKeyPair(),
      /** The FfConfig sent in HELLO when a session opens. */
      val ffConfig: JSONObject = JSONObject()
          .put("v", 1).put("tests_per_slot", 5).put("data_cap_mb_day", 50).put("min_battery_pct", 15)
          .put("user_agent", "").put("challenge_headers", JSONArray()).put("control", JSONArray()),
      /** A ping whose timestamp is further off than this closes the session with 4001. */
      val maxClockDriftMs: Long = 5 * 60_000,
      /** How long an App Check refresh or a reseal request waits for its answer (then 4006 / 4007). */
      val replyTimeoutMs: Long = 30_000,
      /** Runs when a device's session opens, e.g. to send it tasks or an entropy control. */
      val onOpen: (WsSession) -> Unit = {},
      val log: (String) -> Unit = { println("[pow stand-in] $it") },
  )

  /** A registered device: its landing, keys and the serial of its latest certificate. */
  class Device(
      val deviceId: String,
      val userId: String,
      val path: String,
      val tier: String,
      val clientKey: PublicKey,
      var heartbeatKey: PublicKey?,
  ) {
    @Volatile var latest: X509Certificate? = null
    /** The licence bound last, which its WebSocket session serves. */
    @Volatile var licence: String? = null
    /** The key that signs heartbeats and results: the heartbeat key on ATTESTED, else the client key. */
    val signingKey: PublicKey get() = if (path == "ATTESTED") heartbeatKey ?: clientKey else clientKey
  }

  /** A heartbeat pong the validation host may credit once. */
  class PendingBeat(val device: Device, val licenceId: String, val timestampMs: Long)

  data class Credit(val deviceId: String, val licenceId: String, val timestampMs: Long)

  /** One CA for every stand-in of the JVM: a default trust manager, once made, keeps its anchors. */
  val ca: HeldCertificate get() = sharedCa
  private val serverCert: HeldCertificate = HeldCertificate.Builder()
      .addSubjectAlternativeName("localhost").addSubjectAlternativeName(settings.host)
      .commonName(settings.host).signedBy(ca).build()
  /** Trusts the stand-in's CA: for a test's own client. */
  val clientTrust: HandshakeCertificates =
      HandshakeCertificates.Builder().addTrustedCertificate(ca.certificate).build()

  private val switch = MockWebServer()
  private val validation = MockWebServer()
  internal val random = SecureRandom()
  internal val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "pow-stand-in").apply { isDaemon = true } }

  internal val devices = ConcurrentHashMap<String, Device>()
  internal val issued = ConcurrentHashMap<BigInteger, String>() // serial → deviceId
  internal val challenges = ConcurrentHashMap<String, Long>() // hex → issued at
  internal val bindings = ConcurrentHashMap<String, String>() // licence → deviceId
  internal val pendingBeats = ConcurrentHashMap<String, PendingBeat>() // checksum hex → beat
  internal val sessions = ConcurrentHashMap<String, WsSession>() // deviceId → open session
  val credits: MutableList<Credit> = java.util.Collections.synchronizedList(mutableListOf())

  val switchUrl: String get() = "https://${settings.host}:${switch.port}"
  val validationUrl: String get() = "https://${settings.host}:${validation.port}"
  val ffRootKeyB64: String get() = b64(settings.ffRootKey.public.encoded)

  fun session(deviceId: String): WsSession? = sessions[deviceId]
  fun boundDevice(licenceId: String): String? = bindings[normalLicence(licenceId)]

  fun start(): PowStandIn {
    val tls = HandshakeCertificates.Builder().heldCertificate(serverCert, ca.certificate)
        .addTrustedCertificate(ca.certificate).build()
    switch.useHttps(tls.sslSocketFactory(), false)
    switch.requestClientAuth() // device routes need the client certificate; JWT routes come without
    switch.dispatcher = SwitchRoutes(this)
    validation.useHttps(tls.sslSocketFactory(), false)
    validation.dispatcher = ValidationRoutes(this)
    val address = InetAddress.getByName(settings.host)
    switch.start(address, settings.switchPort)
    validation.start(address, settings.validationPort)
    settings.log("switch $switchUrl, validation $validationUrl")
    return this
  }

  override fun close() {
    sessions.values.forEach { it.close(1001, "stand-in stopping") }
    timer.shutdownNow()
    switch.shutdown()
    validation.shutdown()
  }

  /**
   * Adds the stand-in's CA to a copy of the JVM's trust store and makes that the default one, which
   * the platform default trust reads when it is first made.
   */
  fun installAsTrusted(): File {
    val file = File.createTempFile("pow-stand-in-trust", ".ks").apply { deleteOnExit() }
    val cacerts = File(System.getProperty("java.home"), "lib/security/cacerts")
    val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
      if (cacerts.isFile) cacerts.inputStream().use { load(it, null) } else load(null, null)
    }
    store.setCertificateEntry("pow-stand-in-ca", ca.certificate)
    file.outputStream().use { store.store(it, TRUST_PASSWORD.toCharArray()) }
    System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
    System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD)
    return file
  }

  internal fun newChallenge(): String {
    val now = System.currentTimeMillis()
    challenges.entries.removeIf { now - it.value > CHALLENGE_TTL_MS }
    val hex = hex(ByteArray(32).also(random::nextBytes))
    challenges[hex] = now
    return hex
  }

  /** True once for a challenge this stand-in issued and that has not expired. */
  internal fun takeChallenge(hex: String): Boolean =
      challenges.remove(hex.lowercase())?.let { System.currentTimeMillis() - it <= CHALLENGE_TTL_MS } ?: false

  /** Issues the client certificate for [device]'s client key, with the SAN URIs the client parses. */
  internal fun issue(device: Device): X509Certificate {
    val now = System.currentTimeMillis()
    val serial = BigInteger(64, random).add(BigInteger.ONE)
    val sans = GeneralNames(arrayOf(
        GeneralName(GeneralName.uniformResourceIdentifier, "urn:$BRAND:v3:trust-tier:${device.tier}"),
        GeneralName(GeneralName.uniformResourceIdentifier, "urn:$BRAND:v3:path:${device.path}")))
    val holder = X509v3CertificateBuilder(
        X500Name.getInstance(ca.certificate.subjectX500Principal.encoded), serial,
        Date(now - 60_000), Date(now + settings.certValidityHours * 3_600_000),
        X500Name("CN=${device.deviceId}"), SubjectPublicKeyInfo.getInstance(device.clientKey.encoded))
        .addExtension(Extension.basicConstraints, true, BasicConstraints(false))
        .addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth))
        .addExtension(Extension.subjectAlternativeName, false, sans)
        .build(JcaContentSignerBuilder("SHA256withECDSA").build(ca.keyPair.private))
    val cert = JcaX509CertificateConverter().getCertificate(holder)
    devices[device.deviceId] = device
    issued[serial] = device.deviceId
    device.latest = cert
    settings.log("issued ${device.path}/${device.tier} certificate to ${device.deviceId}")
    return cert
  }

  /** The device behind a presented client certificate: signed by this CA, in date, and issued here. */
  internal fun deviceOf(cert: X509Certificate?): Device? = try {
    cert?.verify(ca.certificate.publicKey)
    cert?.checkValidity()
    cert?.let { issued[it.serialNumber] }?.let { devices[it] }
  } catch (_: Exception) {
    null
  }

  companion object {
    /** The brand in the SAN URIs, as PowKeystore.parseTrustTier/parsePath read them. */
    const val BRAND = "unity"
    const val CHALLENGE_TTL_MS = 5 * 60_000L
    private const val TRUST_PASSWORD = "pow-stand-in"
    private val sharedCa: HeldCertificate by lazy {
      HeldCertificate.Builder().certificateAuthority(0).commonName("pow stand-in CA").build()
    }

    fun newEcKeyPair(): KeyPair =
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

    fun b64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)
    fun unb64(text: String): ByteArray = Base64.getMimeDecoder().decode(text)
    fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    fun pem(cert: X509Certificate): String =
        "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(cert.encoded) +
            "\n-----END CERTIFICATE-----\n"

    /** An EC public key from base64 SPKI, or null. */
    fun ecKey(spkiB64: String?): PublicKey? = try {
      KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(unb64(spkiB64!!)))
    } catch (_: Exception) {
      null
    }

    fun normalLicence(id: String): String = id.trim().lowercase().removePrefix("0x")

    /** ECDSA-SHA256 over [data], as raw r‖s (64 bytes). */
    fun signRaw(key: KeyPair, data: ByteArray): ByteArray {
      val der = Signature.getInstance("SHA256withECDSA").run { initSign(key.private); update(data); sign() }
      val seq = ASN1Sequence.getInstance(der)
      return listOf(0, 1).fold(ByteArray(0)) { out, i ->
        out + ASN1Integer.getInstance(seq.getObjectAt(i)).positiveValue.toByteArray().takeLast(32).toByteArray()
            .let { ByteArray(32 - it.size) + it }
      }
    }

    fun verifyRaw(key: PublicKey, algorithm: String, data: ByteArray, raw: ByteArray): Boolean = try {
      val der = DERSequence(arrayOf(
          ASN1Integer(BigInteger(1, raw.copyOfRange(0, 32))), ASN1Integer(BigInteger(1, raw.copyOfRange(32, 64))))).encoded
      raw.size == 64 && Signature.getInstance(algorithm).run { initVerify(key); update(data); verify(der) }
    } catch (_: Exception) {
      false
    }
  }
}
