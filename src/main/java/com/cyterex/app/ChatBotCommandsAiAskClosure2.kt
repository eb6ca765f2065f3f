/*
 * Answers an AI question command by checking, in order, the question text, configuration, an
 * active block, the remaining budget and the runtime, returning an immediate reply at the first
 * failure. Once all pass, the request runs through the runtime's late launcher, which maps the
 * outcome to a reply and delivers it itself, so the command returns an empty reply unless
 * launching fails.
 */
package com.cyterex.app

internal class ChatBotCommandsAiAskClosure2(
  private val question: String,
  private val commands: ChatBotCommands,
  private val msg: BotMessage,
) : suspend () -> BotReply {

  override suspend fun invoke(): BotReply {
    // A null from aiQuestion means there is no usable question, so the usage text is returned with
    // force set.
    val q: String = BotText.aiQuestion(question) ?: return BotReply(res = R.string.bot_usage_fmt,
        args = listOf(commands.prefix(msg)), force = true, resArgs = listOf(R.string.bot_usage_ai))
    if (!commands.ai.isConfigured()) return BotReply.res(R.string.bot_ai_not_configured, commands.prefix(msg), ai = true)
    val leg: Int = commands.ai.blockedSec()
    // A positive value is passed to the blocked text as a string, so 30 becomes "30" in the reply.
    if (leg > 0) return BotReply.res(R.string.bot_ai_blocked,
        commands.prefix(msg), leg.toString(), ai = true)
    if (commands.ai.budgetLeft() <= 0) return BotReply.res(R.string.bot_ai_budget, commands.prefix(msg), ai = true)
    val runtime: ChatBotRuntime = commands.bot
        ?: return BotReply.res(R.string.bot_ai_failed, commands.prefix(msg), ai = true)

    // The answer is delivered later by the runtime, so the command itself replies with nothing.
    val started = runtime.launchLate(msg) {
      val res: AiOutcome = commands.ai.ask(msg.platform, msg.user, q)
      // The message can be deleted while ask is running, and in that case nothing is delivered.
      if (msg.isDeleted) return@launchLate
      val reply: BotReply = when (res) {
        is AiOutcome.Answer -> BotReply.res(R.string.bot_ai_answer, commands.prefix(msg), res.text, ai = true)
        AiOutcome.NotConfigured -> BotReply.res(R.string.bot_ai_not_configured, commands.prefix(msg), ai = true)
        AiOutcome.Busy -> BotReply.res(R.string.bot_ai_busy, commands.prefix(msg), ai = true)
        AiOutcome.Budget -> BotReply.res(R.string.bot_ai_budget, commands.prefix(msg), ai = true)
        is AiOutcome.Blocked -> BotReply.res(R.string.bot_ai_blocked,
            commands.prefix(msg), res.secLeft.toString(), ai = true)
        is AiOutcome.Failed -> {
          // The leading space makes the toast read "ai REASON detail", or just "ai REASON" when
          // detail is null.
          val s3: String = res.detail?.let { " $it" } ?: ""
          BotReply(res = R.string.bot_ai_failed, args = listOf(commands.prefix(msg)),
              toastRes = R.string.bot_command_toast, toastArg = "ai " + res.reason.name + s3, force = true)
        }
      }
      runtime.deliver(msg.platform, msg, reply, true)
    }
    if (!started) return BotReply.res(R.string.bot_ai_failed, commands.prefix(msg), ai = true)
    return BotReply.NONE
  }
}
