/*
 * Writes the TTS flag to settings before firing onTtsChanged, so the hook sees the new value.
 */
package com.cyterex.app

internal class ChatBotCommandsTtsClosure2x1(
    private val commands: ChatBotCommands,
    private val on: Boolean,
) : suspend () -> Unit {
    override suspend fun invoke() {
        commands.settings.ttsEnabled = on
        commands.hooks.onTtsChanged()
    }
}
