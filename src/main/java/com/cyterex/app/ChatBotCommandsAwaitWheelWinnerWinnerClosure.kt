/*
 * Suspending closure that returns the wheel winner for this widget id from the engine, which may
 * be null.
 */
package com.cyterex.app

internal class ChatBotCommandsAwaitWheelWinnerWinnerClosure(
  private val widgets: WidgetEngine,
  private val id: String,
) : suspend () -> String? {

  override suspend fun invoke(): String? {
    return widgets.wheelWinner(id)
  }
}
