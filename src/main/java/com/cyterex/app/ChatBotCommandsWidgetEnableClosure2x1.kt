/*
 * Pushes a copy of the widget with its enabled flag set to the given value.
 */
package com.cyterex.app

internal class ChatBotCommandsWidgetEnableClosure2x1(
    private val widgets: WidgetEngine,
    private val w: Widget,
    private val on: Boolean,
) : suspend () -> Unit {
    override suspend fun invoke() {
            widgets.update(w.copy(enabled = on))
        }
}
