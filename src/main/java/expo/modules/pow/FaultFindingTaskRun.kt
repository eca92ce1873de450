package expo.modules.pow

import android.util.Log
import okhttp3.WebSocket
import okio.ByteString.Companion.toByteString

/**
 * Run one fault-finding task, send its signed result over [socket] and clear
 * [ffTaskRunning] when done. Failures are logged and ignored.
 */
internal fun PowService.runFaultFindingTask(task: FfTask, settings: FfConfig, socket: WebSocket) {
  try {
    val out = ffTaskRunner.run(task, readFfDeviceState(), settings)
    // The meter is saved before signing and sending, so it is kept even if the result is not sent.
    // If the run throws, it is not saved.
    persistence.saveFaultFindingDataMeter(ffDataMeter) // persist the cumulative meter
    // Task result (type 3): signed by the device key and wrapped; no envelope → not sent.
    val payload = out.body.toByteArray(Charsets.UTF_8)
    val env = signedDeviceEnvelope(payload)
    val frame = if (env != null) FaultFindingWire.encode(3.toByte(), env) else null
    // Sent is false when there is no frame or when send returns false.
    val sent = frame?.let { socket.send(it.toByteString()) } == true
    Log.i("PowService", "fault finding: task done - ran=${out.ran} skipped=${out.skipped}" +
      "${out.skipReason?.let { " ($it)" } ?: ""} control=${out.control?.let { "${it.host} passed=${it.passed}" } ?: "none"} " +
      "results ${if (sent) "sent (${frame?.size} B)" else "NOT sent"}")
  } catch (e: Exception) {
    Log.w("PowService", "fault finding: task failed (ignored): ${e.message}")
  } finally {
    // The flag is cleared on success and on any thrown exception.
    ffTaskRunning.set(false)
  }
}
