/*
 * Takes a snapshot through the command hooks, passing takenBy, and returns the hooks' Boolean
 * result.
 */
package com.cyterex.app

internal class ChatBotCommandsSnapshotOkClosure2x1(
    private val commands: ChatBotCommands,
    private val takenBy: String
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean =
        commands.hooks.snapshot(takenBy)
}
