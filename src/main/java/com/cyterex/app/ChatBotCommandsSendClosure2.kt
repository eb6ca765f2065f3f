/*
 * Closure that yields the captured text as a plain bot reply.
 */
package com.cyterex.app

internal class ChatBotCommandsSendClosure2(private val text: String) : suspend () -> BotReply {
    override suspend fun invoke(): BotReply = BotReply.plain(text, true)
}
