/*
 * Suspending closure that splits the track when split is true and otherwise resets it.
 */
package com.cyterex.app

internal class ChatBotCommandsLocationDataClosure2x1(
  private val split: Boolean,
  private val widgets: WidgetEngine,
) : suspend () -> Unit {

  override suspend fun invoke() {
    if (split) widgets.splitTrack() else widgets.resetTrack()
  }
}
