package com.cyterex.app

internal class ChatBotCommandsSnapshotOkClosure2x1(
    private val commands: ChatBotCommands,
    private val takenBy: String
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        commands.hooks.snapshot(takenBy)
}
