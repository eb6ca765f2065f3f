/*
 * Takes a snapshot through the command hooks with the captured text and returns the hooks' Boolean
 * result.
 */
package com.cyterex.app

internal class ChatBotCommandsSnapshotOkClosure2x2(
    private val commands: ChatBotCommands,
    private val text: String
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean =
        commands.hooks.snapshot(text)
}
