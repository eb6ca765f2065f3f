package com.cyterex.app

/**
 * Counts the same emote sent in consecutive chat messages. The combo shows once the count reaches
 * the widget's [Widget.minCombo] and ends after [Widget.resetAfterSec] without a repeat.
 */
class ComboTracker {
    private var current: ComboState? = null

    /** One chat message carrying emote [name] (image [url]); another emote starts a new count. */
    fun onEmote(w: Widget, name: String, url: String, nowMs: Long) {
        val c = current
        current = if (c != null && c.name == name && !expired(w, c, nowMs)) c.copy(count = c.count + 1, lastMs = nowMs)
        else ComboState(name, url, 1, nowMs)
    }

    /** The combo to show, or null below the threshold or after the quiet time. */
    fun state(w: Widget, nowMs: Long): ComboState? =
        current?.takeIf { it.count >= w.minCombo && !expired(w, it, nowMs) }

    private fun expired(w: Widget, c: ComboState, nowMs: Long) = nowMs - c.lastMs >= w.resetAfterSec * 1000L

    companion object {
        val MIN_COMBO_RANGE = 2..50
        val RESET_RANGE = 2..60
    }
}
