/*
 * Runs after a wheel spin starts: it waits for the winner, then replies to the command message
 * unless that message was deleted.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class ChatBotCommandsWheelSpinStartedClosure2x1(
    private val commands: ChatBotCommands,
    private val widgets: WidgetEngine,
    private val w: Widget,
    private val msg: com.cyterex.app.BotMessage,
    private val spinning: com.cyterex.app.BotReply,
    private val late: ChatBotRuntime,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
            val id = w.id
            val win = commands.awaitWheelWinner(widgets, id)
            // A command message deleted in the meantime gets no result reply.
            if (msg.isDeleted) return
            // A null or blank winner falls back to the spinning reply; otherwise the winner's
            // name, cut to 40 characters, fills the winner text.
            val out = if (win.isNullOrBlank()) spinning else BotReply(
                res = R.string.bot_wheel_winner,
                args = listOf(BotText.cut(win, 40)),
                toastRes = R.string.bot_command_toast,
                toastArg = "wheelofluck",
            )
            // The reply flag of the widget permission setting is passed along with the result.
            late.deliver(msg.platform, msg, out, late.botSettings().perm("widget").reply)
        }
}
