/*
 * Closure that calls stopStream on the captured remote hooks.
 */
package com.cyterex.app

internal class ChatBotCommandsStopStreamStartedReplyClosure1x1(private val h: RemoteHooks) : suspend () -> Unit {
    override suspend fun invoke() {
        h.stopStream()
    }
}
