/*
 * Asks the widget engine to spin the wheel widget with this id.
 */
package com.cyterex.app

internal class ChatBotCommandsWheelSpinClosure2x1(
    private val widgets: WidgetEngine,
    private val w: Widget,
) : suspend () -> Unit {
    override suspend fun invoke() {
            widgets.spinWheel(w.id)
        }
}
