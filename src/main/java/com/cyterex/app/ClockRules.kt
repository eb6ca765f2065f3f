package com.cyterex.app

import java.util.Locale

/** Scoreboard match clock: counts up to [Widget.clockMaxMin], or down from it with [Widget.clockDown]. */
object ClockRules {

    /** Stops the clock and sets it back to zero. */
    fun reset(w: Widget): Widget = w.copy(clockElapsedMs = 0L, clockRunningSinceMs = 0L)

    fun isRunning(w: Widget): Boolean = w.clockRunningSinceMs > 0L

    /** Time run so far, capped at the clock's length. */
    fun elapsed(w: Widget, now: Long): Long {
        val run = if (isRunning(w)) (now - w.clockRunningSinceMs).coerceAtLeast(0L) else 0L
        return (w.clockElapsedMs + run).coerceAtMost(maxMs(w))
    }

    fun atEnd(w: Widget, now: Long): Boolean = elapsed(w, now) >= maxMs(w)

    /** Starts a stopped clock or stops a running one. */
    fun toggle(w: Widget, now: Long): Widget =
        if (isRunning(w)) w.copy(clockElapsedMs = elapsed(w, now), clockRunningSinceMs = 0L)
        else w.copy(clockRunningSinceMs = now)

    /** Shown once it has been started. */
    fun visible(w: Widget): Boolean = isRunning(w) || w.clockElapsedMs > 0L

    /** "mm:ss", the time left when counting down. */
    fun text(w: Widget, now: Long): String {
        val ms = if (w.clockDown) maxMs(w) - elapsed(w, now) else elapsed(w, now)
        val s = ms / 1000
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    private fun maxMs(w: Widget): Long = w.clockMaxMin.coerceAtLeast(1) * 60_000L
}
