/*
 * Runs a delayed snapshot inside a coroutine scope: after waiting, it takes the snapshot and then
 * sends a success or no-widget reply through the runtime.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ChatBotCommandsSnapshotStartedClosure2x2(
    private val msg: BotMessage,
    private val commands: ChatBotCommands,
    private val late: ChatBotRuntime,
    private val text: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits five seconds before taking the snapshot; skipped if the message was deleted meanwhile.
        delay(5000)
        if (msg.isDeleted) return
        // onMain runs the hook call in the scope it switches to and hands back the Boolean it
        // returns.
        val ok = commands.onMain { commands.hooks.snapshot(text) }
        // A false result sends the no-widget message, and how the reply is sent comes from the
        // snapshot permission's reply setting.
        late.deliver(msg.platform, msg,
            if (ok) BotReply.res(R.string.bot_snapshot_ok, commands.prefix(msg))
            else BotReply.res(R.string.bot_snapshot_no_widget, commands.prefix(msg)),
            late.botSettings().perm("snapshot").reply)
    }
}
