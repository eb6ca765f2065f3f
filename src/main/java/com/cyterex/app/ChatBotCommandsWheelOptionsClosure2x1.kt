/*
 * Pushes a copy of the widget carrying the new option list to the widget engine.
 */
package com.cyterex.app

internal class ChatBotCommandsWheelOptionsClosure2x1(
    private val widgets: WidgetEngine,
    private val w: Widget,
    private val clean: List<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
            widgets.update(w.copy(options = clean))
        }
}
