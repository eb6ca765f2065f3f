/*
 * Closure that stops the stream through the given remote hooks.
 */
package com.cyterex.app

internal class ChatBotCommandsStopStreamClosure2(private val h: RemoteHooks) : suspend () -> Unit {
    override suspend fun invoke() { h.stopStream() }
}
