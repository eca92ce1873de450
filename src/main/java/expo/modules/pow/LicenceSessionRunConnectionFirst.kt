package expo.modules.pow

import expo.modules.pow.PowService.WsEvent
import kotlinx.coroutines.channels.Channel

/** Await the first event after connecting. */
internal suspend fun Channel<WsEvent>.runConnectionFirst(): WsEvent = receive()
