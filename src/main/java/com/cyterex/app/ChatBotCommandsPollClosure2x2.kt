/*
 * Suspending closure that resets the captured widget's poll through the widget engine.
 */
package com.cyterex.app

internal class ChatBotCommandsPollClosure2x2(private val widgets: WidgetEngine, private val w: Widget) : suspend () -> Unit {
    override suspend fun invoke() {
        widgets.resetPoll(w.id)
    }
}
