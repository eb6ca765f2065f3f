/*
 * Runs an alert command by name. The names resume, skip and pause are matched case-insensitively,
 * need an owner or moderator, and drive the alert engine through onMain. Any other name except
 * test is rejected, and test, which is owner-only, fires a test alert.
 */
package com.cyterex.app

internal class ChatBotCommandsAlertClosure2(
  private val name: String,
  private val msg: BotMessage,
  private val commands: ChatBotCommands,
) : suspend () -> BotReply {

  override suspend fun invoke(): BotReply {
    val a: String = name.lowercase()
    when (a) {
      "resume", "skip", "pause" -> {
        if (!msg.isOwner && !msg.isModerator) return BotReply.res(R.string.bot_alert_mod_only,
            commands.prefix(msg))
        val alerts: AlertEngine = commands.hooks.alerts()
            ?: return BotReply.res(R.string.bot_alert_not_ready, commands.prefix(msg))
        commands.onMain {
          if (a == "skip") alerts.skip()
          else if (a == "pause") alerts.setPaused(true) else alerts.setPaused(false)
        }
        // The reply echoes the lowercased name, whatever case was typed.
        return BotReply.res(R.string.bot_alert_ctl_done, commands.prefix(msg), a)
      }
    }
    if (!name.equals("test", ignoreCase = true)) return BotReply.res(R.string.bot_unknown_alert,
        commands.prefix(msg), commands.safeName(name))
    if (!msg.isOwner) return BotReply.res(R.string.bot_alert_owner_only, commands.prefix(msg))
    val alerts: AlertEngine = commands.hooks.alerts()
        ?: return BotReply.res(R.string.bot_alert_not_ready, commands.prefix(msg))
    commands.onMain { alerts.fireTest() }
    return BotReply(res = R.string.bot_alert_played, args = listOf("test"),
        toastRes = R.string.bot_command_toast, toastArg = "alert test")
  }
}
