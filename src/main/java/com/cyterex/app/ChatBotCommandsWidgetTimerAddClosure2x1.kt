package com.cyterex.app

internal class ChatBotCommandsWidgetTimerAddClosure2x1(
    private val w: Widget,
    private val slot: Int,
    private val deltaMs: Long,
    private val widgets: WidgetEngine,
) : suspend () -> Unit {
    override suspend fun invoke() {
                    val now = System.currentTimeMillis()
                    val ends = MutableList(w.timerEnds.size) { w.timerEnds[it] }
                    while (ends.size < slot) ends += 0L
                    // «+» on an expired (or already stopped) timer restarts it from *now*;
                    // on a live one it stacks onto the remaining time. The result is
                    // clamped to `now`, so it never lands in the past.
                    val base = maxOf(ends[slot - 1], now)
                    ends[slot - 1] = (base + deltaMs).coerceAtLeast(now)
                    widgets.update(w.copy(timerEnds = ends.take(8)))
                }
}
