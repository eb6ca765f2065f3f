/*
 * Suspending closure that zooms out each map widget by its id, in list order, and does nothing for
 * an empty list.
 */
package com.cyterex.app

internal class ChatBotCommandsMapZoomOutClosure2x1(
  private val maps: List<Widget>,
  private val widgets: WidgetEngine,
) : suspend () -> Unit {

  override suspend fun invoke() {
    val s = maps.iterator()
    while (s.hasNext()) widgets.mapZoomOut(s.next().id)
  }
}
