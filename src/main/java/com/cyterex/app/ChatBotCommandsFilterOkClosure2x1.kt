/*
 * Suspending closure that switches the named effect on or off and returns the Boolean result of
 * set.
 */
package com.cyterex.app

internal class ChatBotCommandsFilterOkClosure2x1(
  private val effects: BotEffects,
  private val name: String,
  private val on: Boolean,
) : suspend () -> Boolean {

  override suspend fun invoke(): Boolean {
    return effects.set(name, on)
  }
}
