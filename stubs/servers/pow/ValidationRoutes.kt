/*
 * STAND-IN: the validation host (see PowStandIn.kt). `POST /v3/validate/heartbeat` takes the 96 bytes
 * `checksum(32) ‖ r‖s(64)`. It credits (200) only a checksum that it recomputed itself when the switch
 * issued a pong (device id, user id, licence id, ts and the HMAC it issued), once, with a raw ECDSA
 * signature over the checksum by the device's registered key. Otherwise it refuses: 400 malformed,
 * 404 no such heartbeat (or already credited), 403 bad signature.
 */
package pow

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import pow.PowStandIn.Companion.hex
import pow.SwitchRoutes.Companion.httpDate
import pow.SwitchRoutes.Companion.json

internal class ValidationRoutes(private val standIn: PowStandIn) : Dispatcher() {

  override fun dispatch(request: RecordedRequest): MockResponse {
    val path = request.requestUrl?.encodedPath ?: ""
    val answer = when {
      request.method == "GET" && path == "/v3/time" ->
        json(200, JSONObject().put("serverTimeMs", System.currentTimeMillis()))
      request.method == "POST" && path == "/v3/validate/heartbeat" -> validate(request.body.readByteArray())
      else -> MockResponse().setResponseCode(404)
    }
    return answer.setHeader("Date", httpDate(System.currentTimeMillis()))
  }

  private fun validate(body: ByteArray): MockResponse {
    if (body.size != 96) return json(400, JSONObject().put("error", "body must be 96 bytes"))
    val checksum = body.copyOfRange(0, 32)
    val beat = standIn.pendingBeats[hex(checksum)] ?: return json(404, JSONObject().put("error", "no such heartbeat"))
    // The client signs the 32 checksum bytes themselves (raw ECDSA, no further hash).
    if (!PowStandIn.verifyRaw(beat.device.signingKey, "NONEwithECDSA", checksum, body.copyOfRange(32, 96))) {
      standIn.settings.log("heartbeat of ${beat.device.deviceId} refused: bad signature")
      return json(403, JSONObject().put("error", "bad signature"))
    }
    if (standIn.pendingBeats.remove(hex(checksum)) == null) return json(404, JSONObject().put("error", "no such heartbeat"))
    standIn.credits += PowStandIn.Credit(beat.device.deviceId, beat.licenceId, beat.timestampMs)
    standIn.settings.log("credited heartbeat ts=${beat.timestampMs} of ${beat.device.deviceId} licence ${beat.licenceId}")
    return json(200, JSONObject().put("credited", true).put("timestamp", beat.timestampMs))
  }
}
