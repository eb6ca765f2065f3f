/*
 * Speaks the captured text through the reader as a chat message from the bot message's platform
 * and user.
 */
package com.cyterex.app

internal class ChatBotCommandsSayClosure2x1(
    private val reader: TtsReader,
    private val msg: BotMessage,
    private val text: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        reader.sayChat(UnifiedMessage(msg.platform, msg.user, text))
    }
}
