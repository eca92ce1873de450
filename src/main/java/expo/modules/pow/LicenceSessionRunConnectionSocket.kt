/*
 * Turns OkHttp WebSocket callbacks for one licence session into WsEvent values on a shared
 * channel, which callers such as runConnectionFirst and runConnectionEvent read in order. Every
 * callback uses trySend, so the OkHttp thread never blocks, and an event is dropped if the channel
 * is full or closed.
 */
package expo.modules.pow

import expo.modules.pow.PowService.WsEvent
import kotlinx.coroutines.channels.Channel
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import android.util.Log
import kotlin.text.take

/**
 * OkHttp WebSocket callbacks для одного licence-соединения. [onOpen]
 * декодирует заголовки поддерживаемых функций; [onMessage]
 * пробрасывает raw-bytes; [onFailure] логирует HTTP-код (если есть)
 * и ошибку транспорта.
 */
internal class LicenceSessionRunConnectionSocket(
    private val events: Channel<WsEvent>,
    private val session: PowService.LicenceSession
) : WebSocketListener() {
  override fun onOpen(webSocket: WebSocket, response: Response) {
    // Only the trust-refresh header ignores case, so "TRUE" counts; the other four flags must be
    // exactly "1", so "true" reads as false.
    events.trySend(
        WsEvent.Open(
            response.header("X-Trust-Refresh")?.lowercase() == "true",
            response.header("X-Entropy-Supported") == "1",
            response.header("X-HBLoc-Supported") == "1",
            response.header("X-Events-Supported") == "1",
            response.header("X-FF-Supported") == "1"))
  }

  override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
    events.trySend(WsEvent.Binary(bytes.toByteArray()))
  }

  override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
    // When the peer starts the close, the consumer can get Closed twice: once here and again from
    // onClosed.
    events.trySend(WsEvent.Closed(code, reason))
    // Reciprocate close to finish graceful close handshake.
    webSocket.close(1000, null)
  }

  override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
    events.trySend(WsEvent.Closed(code, reason))
  }

  override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
    // Only the first 12 characters of licenseId are logged, and httpCode shows "none" when the
    // failure came without an HTTP response.
    Log.w(
        "PowService",
        "session ${session.license.licenseId.take(12)}: WS failure " +
            "httpCode=${response?.code ?: "none"} " +
            "${t.javaClass.simpleName}: ${t.message}")
    events.trySend(WsEvent.Failure(t, response?.code))
  }
}
