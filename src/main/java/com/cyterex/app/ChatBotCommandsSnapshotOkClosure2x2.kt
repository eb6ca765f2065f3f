package com.cyterex.app

internal class ChatBotCommandsSnapshotOkClosure2x2(
    private val commands: ChatBotCommands,
    private val text: String
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        commands.hooks.snapshot(text)
}
