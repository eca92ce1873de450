package expo.modules.pow

import expo.modules.pow.PowService.WsEvent
import kotlinx.coroutines.channels.Channel

/** Await the next WS event during a heartbeat cycle. */
internal suspend fun Channel<WsEvent>.heartbeatEvent(): WsEvent = receive()
