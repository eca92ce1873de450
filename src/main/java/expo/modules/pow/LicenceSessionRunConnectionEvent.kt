package expo.modules.pow

import expo.modules.pow.PowService.WsEvent
import kotlinx.coroutines.channels.Channel

/** Await the next WS event on the connection. */
internal suspend fun Channel<WsEvent>.runConnectionEvent(): WsEvent = receive()
