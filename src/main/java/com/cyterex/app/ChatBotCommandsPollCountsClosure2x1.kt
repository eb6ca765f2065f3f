/*
 * Stops one widget's poll, then returns that widget's vote counts.
 */
package com.cyterex.app

internal class ChatBotCommandsPollCountsClosure2x1(private val widgets: WidgetEngine, private val w: Widget) : suspend () -> List<Int> {
    override suspend fun invoke(): List<Int> {
        widgets.stopPoll(w.id)
        // The counts are read only after stopPoll returns, and a widget id with no entry in polls
        // gives an empty list.
        return widgets.live.value.polls[w.id] ?: emptyList()
    }
}
