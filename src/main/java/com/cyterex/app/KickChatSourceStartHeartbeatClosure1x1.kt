package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// keep-alive do protocolo Pusher do Kick: ping a cada 60 s enquanto o escopo estiver ativo.
// Falhas no envio são ignoradas.
internal class KickChatSourceStartHeartbeatClosure1x1(
    private val socket: MiniWebSocket,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(60_000L)
            runCatching { socket.send("{\"event\":\"pusher:ping\",\"data\":{}}") }
        }
    }
}
