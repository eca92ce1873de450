package expo.modules.pow

import android.util.Log
import okio.ByteString.Companion.toByteString

/** Sends the entropy STOP frame on the open socket, if any; send errors are only logged. */
internal suspend fun PowService.LicenceSession.notifyEntropyDisabled() {
  // Without an open socket nothing is sent; exceptions from send never reach the caller.
  val socket = ws ?: return
  try {
    socket.send(WireCodec.encodeEntropyStop().toByteString())
  } catch (err: Exception) {
    Log.w("PowService", "entropy STOP send failed (ignored): ${err.message}")
  }
}
