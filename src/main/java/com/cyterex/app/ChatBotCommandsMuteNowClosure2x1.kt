/*
 * Suspending closure that fetches the stream engine from commands, applies the mute state, and
 * returns the result of setMuted.
 */
package com.cyterex.app

internal class ChatBotCommandsMuteNowClosure2x1(
  private val commands: ChatBotCommands,
  private val on: Boolean,
) : suspend () -> Boolean {

  override suspend fun invoke(): Boolean {
    val engine: StreamEngine = commands.engine()
    return engine.setMuted(on)
  }
}
