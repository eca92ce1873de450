/*
 * STAND-IN: one device's `/v3/ws` session on the switch (see PowStandIn.kt). Binary frames, big-endian,
 * the first two bytes the opcode, as WireCodec and FaultFindingWire frame them. The 101 advertises
 * X-Trust-Refresh, X-Entropy-Supported, X-HBLoc-Supported, X-Events-Supported, X-FF-Supported and
 * X-FF-Version. A device with no bound licence is closed with 4004; a second session of a device
 * closes the first with 4002; a ping more than `maxClockDriftMs` off closes with 4001.
 *
 * Shapes the client code does not show, chosen here (the plainest form):
 * - App Check refresh request (server → client): the bare opcode `00 02`. The answer `op, len, token`
 *   must carry a token of the `appCheckTokens` setting within `replyTimeoutMs`, else close 4006.
 * - Reseal request: the bare opcode `00 03`. A non-empty sealed answer within `replyTimeoutMs` is
 *   taken (it is opaque); an empty one closes with 4008, none with 4007.
 * - Entropy: start = the control frame with flag bit0 (contribute now) and a fresh token; stop = a
 *   control frame with window 0 and no flags. Contributions must carry the current token.
 * - Fault finding: the server's HELLO (its FfConfig) and TASKS payloads are a signed envelope
 *   `{"body":"<base64 of the JSON>","sig":"<base64 of raw r‖s, ECDSA P-256 SHA-256 over those bytes>"}`
 *   signed with the `ffRootKey` setting. A task is `{"v":1,"task_id","device_id","expires_at_ms",
 *   "checks":[FfCheck…],"control":[{host,port}…]}`. RESULTS come back in the same envelope, signed by
 *   the device's key (heartbeat key on ATTESTED, else the software key); the body's `task_id` names
 *   the task. RESULTS and FAULT_LOG are answered with ACK `{"v":1,"for","id","status":"accepted"}`,
 *   or status "rejected" with a reason.
 */
package pow

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.json.JSONArray
import org.json.JSONObject
import pow.PowStandIn.Companion.b64
import pow.PowStandIn.Companion.hex
import pow.PowStandIn.Companion.unb64

class WsSession internal constructor(
    private val standIn: PowStandIn,
    val device: PowStandIn.Device,
    val licenceId: String?,
) : WebSocketListener() {
  private val settings = standIn.settings
  private val hmacKey = ByteArray(32).also(standIn.random::nextBytes)
  @Volatile private var socket: WebSocket? = null
  @Volatile private var entropyToken: ByteArray? = null
  private val tasks = ConcurrentHashMap<String, Long>() // task id → expires at
  private val pending = ConcurrentHashMap<Int, ScheduledFuture<*>>() // request opcode → its deadline

  // What the session received, for the start example and tests to read.
  val appEvents: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
  val results: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
  val faultLogs: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
  val netStates: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
  val entropyChunks: MutableList<ByteArray> = Collections.synchronizedList(mutableListOf())
  @Volatile var entropyStopped = false
    private set
  @Volatile var appCheckToken: String? = null
    private set
  @Volatile var sealed: String? = null
    private set

  override fun onOpen(webSocket: WebSocket, response: Response) {
    socket = webSocket
    if (licenceId == null) return close(4004, "no licence bound")
    standIn.sessions.put(device.deviceId, this)?.close(4002, "duplicate connection")
    settings.log("session of ${device.deviceId} open, licence $licenceId")
    send(ffFrame(KIND_HELLO, signed(settings.ffConfig)))
    settings.onOpen(this)
  }

  override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
    val frame = bytes.toByteArray()
    if (frame.size < 2) return
    when (val op = ((frame[0].toInt() and 0xff) shl 8) or (frame[1].toInt() and 0xff)) {
      OP_HEARTBEAT -> if (frame.size == 10) heartbeat(frame, withLocation = false)
      OP_HEARTBEAT_LOC -> if (frame.size == 14) heartbeat(frame, withLocation = true)
      OP_REFRESH, OP_RESEAL -> answer(op, frame)
      OP_ENTROPY -> entropy(frame)
      OP_APP_EVENT -> appEvent(frame)
      OP_FAULT_FINDING -> faultFinding(frame)
      else -> settings.log("ignored frame with opcode $op")
    }
  }

  override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
    webSocket.close(1000, null)
    ended("closed $code $reason")
  }

  override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = ended("closed $code $reason")

  override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = ended("failed: ${t.message}")

  private fun ended(how: String) {
    if (standIn.sessions.remove(device.deviceId, this)) settings.log("session of ${device.deviceId} $how")
    pending.values.forEach { it.cancel(false) }
  }

  fun close(code: Int, reason: String) {
    socket?.close(code, reason)
    ended("closed by the server: $code $reason")
  }

  /** Asks for a fresh App Check token. */
  fun requestAppCheckRefresh() = request(OP_REFRESH, 4006, "App Check token expired")

  /** Asks for a fresh fingerprint seal. */
  fun requestReseal() = request(OP_RESEAL, 4007, "reseal timed out")

  /** Asks the device to contribute entropy now, for [windowSec] seconds. */
  fun startEntropy(windowSec: Long = 60) {
    val token = ByteArray(16).also(standIn.random::nextBytes)
    entropyToken = token
    entropyStopped = false
    send(entropyControl(windowSec, 1, token))
  }

  /** Tells the device to stop contributing. */
  fun stopEntropy() {
    val token = entropyToken ?: ByteArray(0)
    entropyToken = null
    send(entropyControl(0, 0, token))
  }

  /** Sends a signed TASKS frame with [checks] (FfCheck objects); returns the task id. */
  fun sendTasks(checks: JSONArray, control: JSONArray = JSONArray(), ttlMs: Long = 10 * 60_000): String {
    val id = UUID.randomUUID().toString()
    val expires = System.currentTimeMillis() + ttlMs
    tasks[id] = expires
    send(ffFrame(KIND_TASKS, signed(JSONObject().put("v", 1).put("task_id", id).put("device_id", device.deviceId)
        .put("expires_at_ms", expires).put("checks", checks).put("control", control))))
    settings.log("sent task $id (${checks.length()} checks) to ${device.deviceId}")
    return id
  }

  private fun send(frame: ByteArray) {
    socket?.send(frame.toByteString())
  }

  private fun request(op: Int, closeCode: Int, reason: String) {
    pending.put(op, standIn.timer.schedule({
      if (pending.remove(op) != null) close(closeCode, reason)
    }, settings.replyTimeoutMs, TimeUnit.MILLISECONDS))?.cancel(false)
    send(byteArrayOf(0, op.toByte()))
  }

  /** `op, len(u16), value`: the answer to an App Check refresh or a reseal request. */
  private fun answer(op: Int, frame: ByteArray) {
    val len = if (frame.size >= 4) ((frame[2].toInt() and 0xff) shl 8) or (frame[3].toInt() and 0xff) else -1
    if (len != frame.size - 4) return settings.log("malformed answer to opcode $op")
    val deadline = pending.remove(op) ?: return settings.log("unasked answer to opcode $op")
    deadline.cancel(false)
    val value = String(frame, 4, len, Charsets.UTF_8)
    when {
      op == OP_REFRESH && value !in settings.appCheckTokens -> close(4006, "App Check token not accepted")
      op == OP_REFRESH -> appCheckToken = value
      value.isEmpty() -> close(4008, "reseal flagged")
      else -> sealed = value
    }
    settings.log("answer to opcode $op taken from ${device.deviceId}")
  }

  private fun heartbeat(frame: ByteArray, withLocation: Boolean) {
    val buf = ByteBuffer.wrap(frame, 2, frame.size - 2)
    val ts = buf.long
    val licence = licenceId ?: return
    if (abs(ts - System.currentTimeMillis()) > settings.maxClockDriftMs) return close(4001, "timestamp drift")
    val input = ByteBuffer.allocate(72).put(uuidBytes(device.deviceId)).put(uuidBytes(device.userId))
        .put(uint256(licence)).putLong(ts).array()
    val hmac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(hmacKey, "HmacSHA256")) }.doFinal(input)
    val now = System.currentTimeMillis()
    standIn.pendingBeats.entries.removeIf { now - it.value.timestampMs > 10 * 60_000 }
    standIn.pendingBeats[hex(MessageDigest.getInstance("SHA-256").digest(input + hmac))] =
        PowStandIn.PendingBeat(device, licence, ts)
    val pong = ByteBuffer.allocate(if (withLocation) 44 else 42)
        .putShort((if (withLocation) OP_HEARTBEAT_LOC else OP_HEARTBEAT).toShort()).putLong(ts).put(hmac)
    if (withLocation) {
      val latQ = buf.short
      val lonQ = buf.short
      val noFix = latQ == Short.MIN_VALUE || lonQ == Short.MIN_VALUE
      pong.put(TIERS.indexOf(device.tier).plus(1).toByte()).put(if (noFix) 7 else 0) // floor 7: no_location
    }
    send(pong.array())
  }

  private fun entropy(frame: ByteArray) {
    if (frame.size < 4 || frame[2].toInt() != 1) return settings.log("malformed entropy frame")
    when (frame[3].toInt()) {
      2 -> if (frame.size == 4) {
        entropyStopped = true
        settings.log("${device.deviceId} stopped entropy")
      }
      1 -> {
        val len = if (frame.size >= 6) ((frame[4].toInt() and 0xff) shl 8) or (frame[5].toInt() and 0xff) else -1
        val token = entropyToken
        if (token == null || frame.size != 6 + len + 32 || !frame.copyOfRange(6, 6 + len).contentEquals(token)) {
          return settings.log("entropy contribution refused")
        }
        entropyChunks += frame.copyOfRange(6 + len, frame.size)
      }
      else -> settings.log("unknown entropy frame kind ${frame[3]}")
    }
  }

  /** `op, 1, 0, envelope`: a v1 network_state envelope of this device. */
  private fun appEvent(frame: ByteArray) {
    val event = try {
      require(frame.size in 5..4 + 16 * 1024 && frame[2].toInt() == 1 && frame[3].toInt() == 0)
      JSONObject(String(frame, 4, frame.size - 4, Charsets.UTF_8)).also {
        require(it.optString("schema_version") == "1.0.0" && it.optString("event").isNotBlank())
        require(it.optString("event_id").isNotBlank() && it.optString("client_ts").isNotBlank())
        require(it.optString("device_id") == device.deviceId.lowercase())
        require(it.optJSONObject("app")?.optString("platform") == "android")
        require(it.optJSONObject("consent") != null && it.optJSONObject("payload") != null)
      }
    } catch (_: Exception) {
      return settings.log("app event refused from ${device.deviceId}")
    }
    appEvents += event
    settings.log("app event ${event.optString("event")} from ${device.deviceId}")
  }

  private fun faultFinding(frame: ByteArray) {
    if (frame.size < 4 || frame[2].toInt() != 1) return settings.log("malformed fault-finding frame")
    val payload = frame.copyOfRange(4, frame.size)
    when (frame[3].toInt()) {
      KIND_RESULTS -> {
        var id = ""
        val problem = try {
          val envelope = JSONObject(String(payload, Charsets.UTF_8))
          val body = unb64(envelope.getString("body"))
          val result = JSONObject(String(body, Charsets.UTF_8))
          id = result.optString("task_id")
          when {
            payload.size > 16 * 1024 -> "too large"
            !PowStandIn.verifyRaw(device.signingKey, "SHA256withECDSA", body, unb64(envelope.getString("sig"))) ->
              "bad signature"
            tasks.remove(id) == null -> "unknown task"
            else -> null.also { results += result }
          }
        } catch (_: Exception) {
          "unreadable"
        }
        ack("results", id, problem)
      }
      KIND_FAULT_LOG -> {
        var id = ""
        val problem = try {
          val report = JSONObject(String(payload, Charsets.UTF_8))
          id = report.optString("report_id")
          when {
            payload.size > 64 * 1024 || report.optInt("v") != 1 || id.isBlank() -> "malformed"
            !report.optString("device_id").equals(device.deviceId, ignoreCase = true) -> "wrong device"
            report.optJSONArray("entries") == null -> "no entries"
            else -> null.also { faultLogs += report }
          }
        } catch (_: Exception) {
          "unreadable"
        }
        ack("fault_log", id, problem)
      }
      KIND_NET_STATE -> runCatching { JSONObject(String(payload, Charsets.UTF_8)) }.getOrNull()
          ?.takeIf { it.optInt("v") == 1 && it.optJSONObject("net") != null }?.let { netStates += it }
      else -> settings.log("fault-finding frame kind ${frame[3]} ignored")
    }
  }

  private fun ack(forWhat: String, id: String, problem: String?) {
    settings.log("$forWhat $id from ${device.deviceId}: ${problem ?: "accepted"}")
    val ack = JSONObject().put("v", 1).put("for", forWhat).put("id", id)
        .put("status", if (problem == null) "accepted" else "rejected")
    problem?.let { ack.put("reason", it) }
    send(ffFrame(KIND_ACK, ack.toString().toByteArray()))
  }

  /** The fault-finding envelope, signed with the root key the client lists in ffRootKeys. */
  private fun signed(json: JSONObject): ByteArray {
    val body = json.toString().toByteArray()
    return JSONObject().put("body", b64(body)).put("sig", b64(PowStandIn.signRaw(settings.ffRootKey, body)))
        .toString().toByteArray()
  }

  private fun ffFrame(kind: Int, payload: ByteArray): ByteArray =
      byteArrayOf(0, OP_FAULT_FINDING.toByte(), 1, kind.toByte()) + payload

  private fun entropyControl(windowSec: Long, flags: Int, token: ByteArray): ByteArray =
      ByteBuffer.allocate(11 + token.size).putShort(OP_ENTROPY.toShort()).put(1).put(0x10)
          .putInt(windowSec.toInt()).put(flags.toByte()).putShort(token.size.toShort()).put(token).array()

  companion object {
    const val OP_HEARTBEAT = 1
    const val OP_REFRESH = 2
    const val OP_RESEAL = 3
    const val OP_ENTROPY = 4
    const val OP_HEARTBEAT_LOC = 5
    const val OP_APP_EVENT = 6
    const val OP_FAULT_FINDING = 7
    const val KIND_HELLO = 1
    const val KIND_TASKS = 2
    const val KIND_RESULTS = 3
    const val KIND_FAULT_LOG = 4
    const val KIND_NET_STATE = 5
    const val KIND_ACK = 6
    /** Tier codes 1..5 of the location pong. */
    private val TIERS = listOf("FULL", "REDUCED", "CHECKED", "IOS", "NONE")

    internal fun upgrade(standIn: PowStandIn, device: PowStandIn.Device): MockResponse =
        MockResponse().withWebSocketUpgrade(WsSession(standIn, device, device.licence))
            .setHeader("X-Trust-Refresh", "true").setHeader("X-Entropy-Supported", "1")
            .setHeader("X-HBLoc-Supported", "1").setHeader("X-Events-Supported", "1")
            .setHeader("X-FF-Supported", "1").setHeader("X-FF-Version", "1")

    fun uuidBytes(uuid: String): ByteArray = UUID.fromString(uuid).let {
      ByteBuffer.allocate(16).putLong(it.mostSignificantBits).putLong(it.leastSignificantBits).array()
    }

    /** A hex licence id as a big-endian uint256. */
    fun uint256(hex: String): ByteArray =
        java.math.BigInteger(hex, 16).toByteArray().takeLast(32).toByteArray().let { ByteArray(32 - it.size) + it }
  }
}
